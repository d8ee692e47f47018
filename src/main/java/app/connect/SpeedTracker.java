package app.connect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import java.util.Locale;

import org.json.JSONObject;

import app.ask.HomePage;
import app.model.Server;
import app.report.DeviceInfo;
import app.report.HttpClient;
import com.bravilin.shadowsocksr.control.ServiceController;
import app.Logger;
import app.config.AppConfig;

/**
 * Tracks VPN connection speed and session metrics, and uploads statistics
 * periodically to the backend via {@link app.report.HttpClient}.
 *
 * <p>Lifecycle:</p>
 * <ol>
 *   <li>{@link #onConnected(Activity, String)} — starts periodic interval uploads</li>
 *   <li>{@link #recordTraffic(long, long, String)} — called continuously with live traffic data</li>
 *   <li>{@link #onDisconnected(Activity, String, boolean)} — stops timer and optionally
 *       uploads the session data</li>
 * </ol>
 *
 * <p>If the speed string contains {@code ↓}, the part after it is parsed; the value
 * is normalised to KB.</p>
 */
public class SpeedTracker {

    private static SpeedTracker instance;

    /**
     * Null until startUploadTimer runs with speed reporting enabled; onDisconnected cancels it.
     */
    private CountDownTimer timer = null;

    // Cumulative byte counters as last reported
    private long txTotal = 0;
    private long rxTotal = 0;

    // Speed extremes tracked per upload interval (double KB), reset each upload
    private double maxSpeed = 0.0;
    /**
     * A value of 0.0 means no positive speed has been seen since the last reset, so recordTraffic
     * treats it as unset rather than as a minimum.
     */
    private double minSpeed = 0.0;
    // Peak speed in current interval (kept separate from max/min for reporting)
    private double intervalSpeed = 0;

    // 1-based counter; resets to 1 after each periodic upload fires
    private int tickCount = 1;

    // Connection metadata — set by callers before uploading
    public String connectType = "";
    public String netType = "";
    public String parentCat = "";
    public String cat = "";
    public String serverName = "";

    private SpeedTracker() {
    }

    /**
     * Starts a repeating 1-second countdown that drives periodic speed snapshots.
     * Every configured number of ticks a {@link #uploadIntervalStats} call is made;
     * all other ticks call {@link #saveState} to persist accumulated data locally.
     *
     * <p>The timer is only started when speed reporting is enabled in the config.</p>
     */
    private void startUploadTimer(Activity activity, String host) {
        try {
            // With no config, or with reporting disabled, no timer is created, so this connection
            // gets neither interval uploads nor local snapshots.
            if (ConnectionTracker.getInstance().initConfig != null &&
                    ConnectionTracker.getInstance().initConfig.isSendSpeedy()) {

                // 1 week in milliseconds; will be cancelled on disconnect.
                timer = new CountDownTimer(1000l * 60l * 60l * 24l * 7l, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The counter is incremented before the check. Starting from 1 with an
                        // interval of 60, the upload fires on the 59th tick, about 59 s in, and
                        // again every 59 ticks after each reset.
                        tickCount++;
                        // Trigger a network upload once per completed interval
                        if (tickCount == ConnectionTracker.getInstance().initConfig.getSendDataTime()) {
                            // Upload ticks skip saveState, so the stored snapshot is the one
                            // written on the tick before.
                            tickCount = 1;
                            // Speeds are passed by value because the fields are zeroed right
                            // below, before the upload thread runs. The rx/tx totals are instead
                            // read from the fields when the thread runs.
                            uploadIntervalStats(activity, host, maxSpeed, minSpeed, intervalSpeed);
                            intervalSpeed = 0;
                            maxSpeed = 0;
                            minSpeed = 0;
                        } else {
                            // Persist intermediate state locally
                            saveState(activity, host);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                timer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /** Removes all persisted session data from SharedPreferences after a successful upload. */
    private void clearPrefs(Activity activity) {
        // Keys are overwritten with empty strings rather than removed. uploadSavedStats treats an
        // empty connect_id as nothing pending.
        SharedPreferences use_data_sp = activity.getSharedPreferences("use_data_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor use_data_se = use_data_sp.edit();

        use_data_se.putString("host", "");
        use_data_se.putString("max_speed", "");
        use_data_se.putString("interval_speed", "");
        use_data_se.putString("rx_total", "");
        use_data_se.putString("tx_total", "");
        use_data_se.putString("connect_time", "");
        use_data_se.putString("connect_id", "");
        use_data_se.putString("net_type", "");
        use_data_se.putString("connect_type", "");
        use_data_se.putString("parent_cat", "");
        use_data_se.putString("cat", "");
        use_data_se.putString("server_name", "");
        use_data_se.commit();
    }

    /** Returns the singleton instance (lazy init, not thread-safe). */
    public static SpeedTracker getInstance() {
        if (instance == null) {
            instance = new SpeedTracker();
        }
        return instance;
    }

    /**
     * Persists the current session snapshot to SharedPreferences so it can be
     * uploaded later by {@link #uploadSavedStats}.
     */
    private void saveState(Activity activity, String host) {
        // Same file as clearPrefs and uploadSavedStats. Every value is stored as a string and read
        // back as a string.
        SharedPreferences use_data_sp = activity.getSharedPreferences("use_data_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor use_data_se = use_data_sp.edit();
        use_data_se.putString("host", host);
        use_data_se.putString("max_speed", "" + maxSpeed);
        use_data_se.putString("min_speed", "" + minSpeed);
        use_data_se.putString("rx_total", rxTotal + "");
        use_data_se.putString("tx_total", txTotal + "");
        // Elapsed seconds since onConnected stored last_connect_key, e.g. 125,400 ms later gives
        // 125.
        use_data_se.putString("connect_time", (System.currentTimeMillis() - activity.getSharedPreferences("last_connect_file", Context.MODE_PRIVATE).getLong("last_connect_key", 0)) / 1000 + "");

        // A non-empty connect id is what marks this snapshot as pending for uploadSavedStats.
        use_data_se.putString("connect_id", app.AppConfig.sessionId);
        use_data_se.putString("net_type", netType);
        use_data_se.putString("connect_type", connectType);
        use_data_se.putString("parent_cat", parentCat);
        use_data_se.putString("cat", cat);
        use_data_se.putString("server_name", serverName);
        use_data_se.commit();
    }

    /** Sets the parent category identifier for upload payloads. */
    public void setParentCat(String parentCat) {
        this.parentCat = parentCat;
    }

    /** Sets the human-readable server name for upload payloads. */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Called on every traffic update with cumulative byte counters and a formatted speed string.
     *
     * <p>Also used as a fallback to detect connection state: if rx_total has not decreased but
     * {@link ServiceController#isConnected()} returns false while {@link HomePage#connectStatus}
     * is {@code 1}, the connection state is forced to connected.</p>
     *
     * @param txTotal accumulated transmitted bytes (cumulative)
     * @param rxTotal accumulated received bytes (cumulative)
     * @param speed   human-readable speed string
     */
    public void recordTraffic(long txTotal, long rxTotal, String speed) {
        try {
            // Fallback connection state detection: if traffic is flowing but the service
            // does not report a connection yet, mark as connected.
            if (rxTotal >= this.rxTotal && !ServiceController.isConnected()) {
                // This fix-up runs only while HomePage reports status 1, and only when the
                // received counter has not dropped below the last reported value.
                if (HomePage.getInstance().connectStatus == 1) {
                    ServiceController.connected = true;
                    ServiceController.handleState(2);
                }
            }
            // Totals are stored before any parsing, so a malformed speed string still updates
            // them.
            this.txTotal = txTotal;
            this.rxTotal = rxTotal;

            // Extract the portion after "↓"
            if (speed.contains("↓")) {
                // Only the text between the first and second "↓" is kept, e.g. "↑ 1.0 KB/s ↓ 2.5
                // MB/s" becomes "2.5 MB/s". A string ending in "↓" throws here and is caught
                // below.
                speed = speed.split("↓")[1].trim();
            }

            // Normalise all units to KB (double) for consistent comparison
            double downloadSpeed = 0.0;
            // The number must be followed by a space and the unit. For example, "2.5 MB/s" gives
            // 2.5 × 1024 = 2560 KB, and "1.5 GB/s" gives 1.5 × 1048576 = 1572864 KB. Bytes, or no
            // known unit, count as 0.
            if (speed.contains("KB")) {
                String speed_split_kb = speed.split(" KB")[0].trim();
                double speed_double_kb = Double.parseDouble(speed_split_kb);
                downloadSpeed = speed_double_kb;
            } else if (speed.contains("MB")) {
                String speed_split_mb = speed.split(" MB")[0].trim();
                double speed_double_mb = Double.parseDouble(speed_split_mb);
                downloadSpeed = 1024 * speed_double_mb;
            } else if (speed.contains("GB")) {
                String speed_split_gb = speed.split(" GB")[0].trim();
                double speed_double_gb = Double.parseDouble(speed_split_gb);
                downloadSpeed = 1024 * 1024 * speed_double_gb;
            } else if (speed.contains("Bytes")) {
                downloadSpeed = 0.0;
            }

            if (downloadSpeed > maxSpeed) {
                maxSpeed = downloadSpeed;
            }

            if (downloadSpeed > intervalSpeed) {
                intervalSpeed = downloadSpeed;
            }

            // Zero readings never lower the minimum. The first positive reading after a reset sets
            // it.
            if (downloadSpeed > 0.0) {
                if (minSpeed == 0.0) {
                    minSpeed = downloadSpeed;
                } else if (downloadSpeed < minSpeed) {
                    minSpeed = downloadSpeed;
                }
            }
        } catch (Exception e) {
            // Parse and index errors end the call with the speed extremes unchanged; the totals
            // above are already saved.
            e.printStackTrace();
        }
    }

    /**
     * Retrieves previously persisted (unsent) session data from SharedPreferences and
     * uploads it.
     */
    public void uploadSavedStats(Activity activity) {
        SharedPreferences use_data_sp = activity.getSharedPreferences("use_data_key", Context.MODE_PRIVATE);
        // Runs synchronously up to the upload call; the actual post happens on uploadFinalStats'
        // thread.
        String connect_id = use_data_sp.getString("connect_id", "");
        // connect_id being empty means no pending data to upload
        if (!"".equals(connect_id)) {
            String host = use_data_sp.getString("host", "");

            String max_speed = use_data_sp.getString("max_speed", "");
            String min_speed = use_data_sp.getString("min_speed", "");

            String rx_total = use_data_sp.getString("rx_total", "");
            String tx_total = use_data_sp.getString("tx_total", "");

            String connect_time = use_data_sp.getString("connect_time", "");

            String net_type = use_data_sp.getString("net_type", "");
            String connect_type = use_data_sp.getString("connect_type", "");
            String parent_cat = use_data_sp.getString("parent_cat", "");
            String cat = use_data_sp.getString("cat", "");
            String server_name = use_data_sp.getString("server_name", "");
            // Values are sent as the stored strings with the saved connect id, not the current
            // session's fields.
            uploadFinalStats(activity, host, connect_time, rx_total, tx_total, max_speed, min_speed, connect_id, net_type, connect_type, parent_cat, cat, server_name);
        }
    }

    /** Refreshes {@link #netType} from the current network info. */
    public void refreshNetType(Context context) {
        netType = NetworkUtils.getNetType(context);
    }

    /**
     * Called when the VPN tunnel is established.  Stores the connection timestamp and
     * begins periodic speed upload on the UI thread via a {@link CountDownTimer}.
     */
    public void onConnected(Activity activity, String host) {
        // Persist connection time for uptime calculation on disconnect
        activity.getSharedPreferences("last_connect_file", Context.MODE_PRIVATE).edit().putLong("last_connect_key", System.currentTimeMillis()).commit();
        // Reset interval counter so the next upload fires after a full interval
        tickCount = 1;
        // The connect timestamp and counter reset above happen first, on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startUploadTimer(activity, host);
            }
        });
    }

    /**
     * Called when the VPN tunnel is torn down.
     *
     * @param uploadStats if true, the final session metrics are uploaded
     */
    public void onDisconnected(Activity activity, String host, boolean uploadStats) {
        try {
            // Stop the periodic interval timer first to prevent stale uploads
            if (timer != null) {
                timer.cancel();
            }
            // The interval peak ends with the session, so the next one starts from 0.
            intervalSpeed = 0;

            // Calculate total uptime from the stored connection timestamp
            long currentTimeMillis = System.currentTimeMillis();
            // A stored 0 means no connection time was ever recorded, and the check below then
            // skips the upload.
            long lastConnectTime = activity.getSharedPreferences("last_connect_file", Context.MODE_PRIVATE).getLong("last_connect_key", 0);
            {
                if (lastConnectTime > 0) {
                    // Milliseconds to whole seconds, e.g. 3,600,900 ms gives 3600.
                    long connectTime = (currentTimeMillis - lastConnectTime) / 1000;
                    if (uploadStats) {
                        // The extremes are copied into the call's parameters, so resetting them
                        // here does not affect the upload thread.
                        uploadSessionStats(activity, host, connectTime, rxTotal, txTotal, maxSpeed, minSpeed);
                        maxSpeed = 0;
                        minSpeed = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a final session summary to the backend with type=1.
     * The SharedPreferences snapshot is cleared only after a successful upload.
     */
    public void uploadSessionStats(Activity activity, String host, long connect_time, long rx_total, long tx_total, double max_speed, double min_speed) {
        Logger.debug("uploadSpeed" + ConnectionTracker.getInstance().initConfig);
        Logger.debug("uploadSpeed" + ConnectionTracker.getInstance().initConfig.isSendSpeedy());
        if (ConnectionTracker.getInstance().initConfig != null && ConnectionTracker.getInstance().initConfig.isSendSpeedy()) {
            // Network work and the retry sleeps run on a new thread so the caller is not blocked.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String netData = DeviceInfo.buildCallbackJson(activity);
                        JSONObject reportJsonObj = new JSONObject(netData);
                        reportJsonObj.put("host", host);

                        Server server_ = ServerManager.getInstance().findServerByHost(host);
                        // A host unknown to ServerManager is reported as is_proxy 0, the same as a
                        // non-proxy server.
                        if (server_ != null) {
                            if (server_.isProxy()) {
                                reportJsonObj.put("is_proxy", 1);
                            } else {
                                reportJsonObj.put("is_proxy", 0);
                            }
                        } else {
                            reportJsonObj.put("is_proxy", 0);
                        }

                        // Type 1 is a session end, 2 an interval snapshot, 3 a replay of saved
                        // data.
                        reportJsonObj.put("type", 1);
                        reportJsonObj.put("connect_time", connect_time);
                        reportJsonObj.put("rx_total", rx_total);
                        reportJsonObj.put("tx_total", tx_total);
                        reportJsonObj.put("max_speed", max_speed);
                        reportJsonObj.put("min_speed", min_speed);

                        reportJsonObj.put("connect_id", app.AppConfig.sessionId);
                        reportJsonObj.put("net_type", netType);
                        reportJsonObj.put("connect_type", connectType);
                        reportJsonObj.put("parent_cat", parentCat);
                        reportJsonObj.put("cat", cat);
                        reportJsonObj.put("server_name", serverName);
                        Locale locale = null;
                        // Configuration.getLocales exists from API 24 (N); older releases only
                        // have the locale field. The result looks like "en-US".
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            locale = activity.getResources().getConfiguration().getLocales().get(0);
                        } else {
                            locale = activity.getResources().getConfiguration().locale;
                        }
                        reportJsonObj.put("lang", locale.getLanguage() + "-" + locale.getCountry());

                        Logger.debug("uploadSpeed" + reportJsonObj.toString());
                        String upload_url = AppConfig.getInstance().getSpeedUploadUrl();
                        String reply = "";
                        // Retry up to 3 times with a 1-second pause between attempts
                        for (int i = 0; i < 3; i++) {
                            reply = HttpClient.post(upload_url, reportJsonObj.toString(), activity);
                            // An empty response counts as a failure. After three failures, about 3
                            // s of waiting, the saved snapshot is kept.
                            if ("".equals(reply)) {
                                Thread.sleep(1000);
                            } else {
                                break;
                            }
                        }

                        // Clearing only on a non-empty response leaves unsent data in
                        // SharedPreferences for a later uploadSavedStats.
                        if (!"".equals(reply)) {
                            clearPrefs(activity);
                        }
                    } catch (Exception e) {
                        // Any exception, including a JSON error or an interrupted sleep, ends the
                        // attempt and leaves the saved snapshot in place.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /** Sets the connection type label for upload payloads. */
    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    /**
     * Uploads a periodic interval snapshot to the backend with type=2.
     * Called from {@link #startUploadTimer} every configured number of ticks.
     */
    public void uploadIntervalStats(Context context_, String host, double max_speed, double min_speed, double interval_speed) {
        if (ConnectionTracker.getInstance().initConfig != null && ConnectionTracker.getInstance().initConfig.isSendSpeedy()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Uptime is measured at upload time, e.g. 300,000 ms after connecting
                        // gives 300.
                        long lastConnectTime = context_.getSharedPreferences("last_connect_file", Context.MODE_PRIVATE).getLong("last_connect_key", 0);
                        long connectTime = (currentTimeMillis - lastConnectTime) / 1000;
                        String netData = DeviceInfo.buildCallbackJson(context_);

                        JSONObject reportJsonObj = new JSONObject(netData);

                        reportJsonObj.put("connect_time", connectTime);
                        reportJsonObj.put("host", host);

                        Server server_ = ServerManager.getInstance().findServerByHost(host);
                        if (server_ != null) {
                            if (server_.isProxy()) {
                                reportJsonObj.put("is_proxy", 1);
                            } else {
                                reportJsonObj.put("is_proxy", 0);
                            }
                        } else {
                            reportJsonObj.put("is_proxy", 0);
                        }
                        reportJsonObj.put("rx_total", rxTotal);
                        reportJsonObj.put("tx_total", txTotal);
                        reportJsonObj.put("max_speed", max_speed);
                        reportJsonObj.put("min_speed", min_speed);
                        reportJsonObj.put("interval_speed", interval_speed);
                        // Nothing is cleared after this upload; the local snapshot stays until a
                        // type 1 or type 3 upload succeeds.
                        reportJsonObj.put("type", 2);

                        reportJsonObj.put("connect_id", app.AppConfig.sessionId);
                        reportJsonObj.put("net_type", netType);
                        reportJsonObj.put("connect_type", connectType);
                        reportJsonObj.put("parent_cat", parentCat);
                        reportJsonObj.put("cat", cat);
                        reportJsonObj.put("server_name", serverName);
                        Locale locale = null;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            locale = context_.getResources().getConfiguration().getLocales().get(0);
                        } else {
                            locale = context_.getResources().getConfiguration().locale;
                        }
                        reportJsonObj.put("lang", locale.getLanguage() + "-" + locale.getCountry());
                        Logger.debug("uploadSpeed" + reportJsonObj.toString());
                        String upload_url = AppConfig.getInstance().getSpeedUploadUrl();
                        String reply = "";
                        // Retry up to 3 times with a 1-second pause between attempts
                        for (int i = 0; i < 3; i++) {
                            reply = HttpClient.post(upload_url, reportJsonObj.toString(), context_);
                            if ("".equals(reply)) {
                                Thread.sleep(1000);
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Uploads previously saved session data to the backend with type=3 on a background thread.
     * The SharedPreferences snapshot is cleared only after a successful upload.
     */
    public void uploadFinalStats(Activity context_, String host, String connect_time, String rx_total, String tx_total, String max_speed, String min_speed, String connect_id, String net_type, String connect_type, String parent_cat, String cat, String server_name) {
        // With no config or reporting disabled, nothing is sent and the saved snapshot stays for a
        // later call.
        if (ConnectionTracker.getInstance().initConfig != null && ConnectionTracker.getInstance().initConfig.isSendSpeedy()) {

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String netData = DeviceInfo.buildCallbackJson(context_);

                        JSONObject reportJsonObj = new JSONObject(netData);

                        reportJsonObj.put("host", host);

                        Server server_ = ServerManager.getInstance().findServerByHost(host);
                        if (server_ != null) {
                            if (server_.isProxy()) {
                                reportJsonObj.put("is_proxy", 1);
                            } else {
                                reportJsonObj.put("is_proxy", 0);
                            }
                        } else {
                            reportJsonObj.put("is_proxy", 0);
                        }
                        reportJsonObj.put("type", 3);
                        reportJsonObj.put("connect_time", connect_time);
                        reportJsonObj.put("rx_total", rx_total);
                        reportJsonObj.put("tx_total", tx_total);
                        reportJsonObj.put("max_speed", max_speed);
                        reportJsonObj.put("min_speed", min_speed);

                        // The saved connect id is used, not AppConfig.sessionId, so the data
                        // stays tied to the session it was recorded in.
                        reportJsonObj.put("connect_id", connect_id);
                        reportJsonObj.put("net_type", net_type);
                        reportJsonObj.put("connect_type", connect_type);
                        reportJsonObj.put("parent_cat", parent_cat);
                        reportJsonObj.put("cat", cat);
                        reportJsonObj.put("server_name", server_name);
                        Locale locale = null;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            locale = context_.getResources().getConfiguration().getLocales().get(0);
                        } else {
                            locale = context_.getResources().getConfiguration().locale;
                        }
                        reportJsonObj.put("lang", locale.getLanguage() + "-" + locale.getCountry());

                        Logger.debug("uploadSpeed" + reportJsonObj.toString());
                        String upload_url = AppConfig.getInstance().getSpeedUploadUrl();
                        String reply = "";
                        // Retry up to 3 times with a 1-second pause between attempts
                        for (int i = 0; i < 3; i++) {
                            reply = HttpClient.post(upload_url, reportJsonObj.toString(), context_);
                            if ("".equals(reply)) {
                                Thread.sleep(1000);
                            } else {
                                break;
                            }
                        }

                        if (!"".equals(reply)) {
                            clearPrefs(context_);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /** Sets the category identifier for upload payloads. */
    public void setCat(String cat) {
        this.cat = cat;
    }
}
