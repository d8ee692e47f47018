/*
 * Keeps the app's one list of proxy servers and measures each server's delay with the system ping.
 * loadServers and requestServerList both turn a JSON reply, passed through Codec.decode, into
 * server lists, categories and AppConfig statics by way of parseServerList. requestServerList also
 * caches the raw reply and, five seconds later on the main-thread handler, starts pingServers.
 * measureServerDelays probes every host into pingCache, which parseServerList and pingServers read
 * in place of fresh probes. pingServers gathers one entry per server and hands the full set to
 * saveAndSubmitPing to store and upload.
 */
package app.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import app.AppConfig;
import app.Logger;
import app.analytics.EventLogger;
import app.callback.DialogCallback;
import app.model.Server;
import app.model.ServerCategory;
import app.model.SubCategory;
import app.model.CountryServer;
import app.report.HttpClient;
import app.report.HttpRequester;
import app.util.ConfigLoader;
import app.util.ServerSorter;

import co.belravan.view.MainHomeActivity;
import co.belravan.view.dialog.ConfirmDialog;

import com.bravilin.shadowsocksr.control.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached only through getInstance. Its fields are read and written from the main thread and from
 * many probe threads. Only the pingResults appends and saveAndSubmitPing run under the instance
 * lock, and pingCache is a synchronized map.
 */
public class ServerManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static ServerManager instance = null;
    /**
     * Holds every parsed server, whatever its status. Its size is the count saveAndSubmitPing
     * waits for. It is replaced only when a reply carries a non-empty "data" array.
     */
    private ArrayList<Server> servers = null;
    /**
     * Holds only servers with status above zero whose isVip is not 1.
     */
    private ArrayList<Server> normalServers = null;
    /**
     * Holds only servers with status above zero whose isVip is 1.
     */
    private ArrayList<Server> vipServers = null;
    /**
     * Rebuilt only when a getter is called with index 0. Calls with other indexes reuse the list
     * from that call and sort it again.
     */
    private ArrayList<Server> filteredServers = null;  // filtered servers
    /**
     * Starts empty and is refilled by parseServerList only when the reply's "cat" array is
     * non-empty.
     */
    private ArrayList<ServerCategory> categories = new ArrayList<>();
    /**
     * Shared by every probe thread of a pingServers run. It is reset when the run begins and
     * appended under the instance lock.
     */
    private JSONArray pingResults;
    /**
     * Maps each probed address to a JSONObject. In that object the delay sits under a key equal to
     * the address itself, beside the min, max, mdev, spread and loss fields. The map is null until
     * measureServerDelays first runs.
     */
    private Map<String, JSONObject> pingCache = null;

    /**
     * Runs on the main looper. Message 3, posted by requestServerList with the Context in obj,
     * starts pingServers on the main thread with cached results allowed. Other codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    pingServers((Context) msg.obj, false);
                    break;
            }

        }

    };

    /**
     * Compares only the first three characters of operatorCode, the mobile country code part of a
     * SIM operator string, with each entry of codes. For example "12345" becomes "123" and matches
     * an entry "123". A string shorter than three characters throws inside the try and gives
     * false.
     */
    private boolean containsOperatorCode(JSONArray codes, String operatorCode) {
        try {
            operatorCode = operatorCode.substring(0, 3);
            for (int i = 0; i < codes.length(); i++) {
                if (operatorCode.equals(codes.getString(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ServerManager() {

    }

    /**
     * RoundingMode.UP rounds away from zero at the third decimal: 1.2341 gives 1.235 and -1.2341
     * gives -1.235.
     */
    private double roundUp3(double value) {
        return new BigDecimal(value).setScale(3, RoundingMode.UP).doubleValue();
    }


    public static ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    /**
     * Parses a decoded server-list reply, and fromLocal is passed on to Server.parseFromJson. Each
     * section only acts if its key is present, so a reply without "cat" keeps the previous
     * categories. An exception goes to the single outer catch, which skips the later sections. The
     * lists then keep whatever entries were added before it.
     */
    private void parseServerList(JSONObject response, Context context, boolean fromLocal) {
        try {
            // load servers
            if (response.has("data")) {
                JSONArray list = response.getJSONArray("data");
                if (list != null && list.length() > 0) {
                    // All three lists are replaced before the loop, so they fill entry by entry
                    // while the old lists are dropped.
                    servers = new ArrayList<>();
                    vipServers = new ArrayList<>();
                    normalServers = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        Server server = new Server();
                        server.parseFromJson(list.getJSONObject(i), context, fromLocal);
                        // Uses the same address the probes used, the proxy host for proxy servers,
                        // so a cached probe result gives the server its delay at once. A failed
                        // lookup only skips that server's delay.
                        try {
                            if (pingCache != null && pingCache.size() > 0) {
                                String key = server.getHost();
                                if (server.isProxy()) {
                                    key = server.getProxyHost();
                                }
                                if (pingCache.containsKey(key)) {
                                    // The cache object stores the delay under a key equal to the
                                    // address, as measureServerDelays writes it.
                                    server.setDelayTime(pingCache.get(key).getString(key));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        servers.add(server);
                        // Servers with status zero or below stay in servers, so they are still
                        // pinged and counted, but they stay out of the VIP and normal lists.
                        if (server.getStatus() > 0) {
                            if (server.getIsVip() == 1) {
                                vipServers.add(server);
                            } else {
                                normalServers.add(server);
                            }
                        }
                    }
                }
            }

            // load configuration
            if (response.has("port")) {
                // The "port" object carries connection settings, and each one goes straight into
                // an AppConfig static only if it is present.
                JSONObject config = response.getJSONObject("port");
                if (config.has("port")) {
                    AppConfig.serverPort = config.getString("port");
                }
                if (config.has("password")) {
                    AppConfig.password = config.getString("password");
                }
                if (config.has("method")) {
                    AppConfig.encryptMethod = config.getString("method");
                }
            }

            if (response.has("area")) {
                AppConfig.area = response.getString("area");
            }

            if (response.has("country")) {
                AppConfig.country = response.getString("country");
            }

            if (response.has("cat")) {
                JSONArray cat = response.getJSONArray("cat");
                if (cat != null && cat.length() > 0) {
                    if (categories != null) {
                        categories.clear();
                    } else {
                        categories = new ArrayList<>();
                    }
                    for (int i = 0; i < cat.length(); i++) {
                        JSONObject category = cat.getJSONObject(i);
                        ServerCategory serverCategory = new ServerCategory(category);
                        // Categories named exactly "Download" or "Social Network" are dropped. The
                        // match is case sensitive.
                        if (!serverCategory.name.equals("Download") && !serverCategory.name.equals("Social Network")) {
                            categories.add(serverCategory);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after every new entry, but it acts only when the entry count equals the current size
     * of servers, which is on the last entry of a run. With four servers, the first three calls do
     * nothing and the fourth stores and uploads. Its lock is the same instance lock its callers
     * already hold.
     */
    private synchronized void saveAndSubmitPing(JSONArray results, Context context) {
        try {
            if (results.length() == servers.size()) {
                // The results are written to local_ping_file only when ServerSelection judges them
                // healthy. The upload below happens either way.
                if (ServerSelection.getInstance().isJsonServerListHealthy(results)) {
                    Logger.debug(results.toString());
                    // With a null context the stored activity instance is used instead. If that is
                    // null too, nothing is written.
                    if (context != null) {
                        context.getSharedPreferences("local_ping_file", Context.MODE_PRIVATE)
                                .edit().putString("local_ping_key", results.toString()).commit();
                    } else if (MainHomeActivity.instance != null) {
                        MainHomeActivity.instance.getSharedPreferences("local_ping_file", Context.MODE_PRIVATE)
                                .edit().putString("local_ping_key", results.toString()).commit();
                    }
                } else { // 数据异常，不保存下来
                    Logger.debug("ping \u6570\u636e\u5f02\u5e38\uff0c\u4e0d\u5b58\u672c\u5730");
                }
                // The upload gets the activity as its context when none was passed, and that may
                // still be null.
                if (context == null) {
                    context = MainHomeActivity.instance;
                }
                Logger.debug("ping -----------" + results.toString());
                ConnectionTracker.getInstance().uploadPingResults(results.toString(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the raw, still encoded reply, which loadServers prefers over the bundled config. It
     * uses the same context fallback as the ping store.
     */
    private void saveNetData(String netData, Context context) {
        if (context != null) {
            context.getSharedPreferences("new_net_data_file", Context.MODE_PRIVATE)
                    .edit().putString("new_net_data_key", netData).commit();
        } else if (MainHomeActivity.instance != null) {
            MainHomeActivity.instance.getSharedPreferences("new_net_data_file", Context.MODE_PRIVATE)
                    .edit().putString("new_net_data_key", netData).commit();
        }

    }

    /**
     * Builds one JSON entry per server and lets saveAndSubmitPing act once all of them have
     * arrived. With isContains false, a host already in pingCache is answered from the cache on
     * the calling thread. Every other host is probed on its own thread. Entries land in completion
     * order, not list order.
     */
    public void pingServers(final Context context, boolean isContains) {
        // A new array starts this run's entry count at zero.
        pingResults = new JSONArray();
        for (int i = 0; i < servers.size(); i++) {
            // Once ServiceController reports a connection, no more servers are read or probed. The
            // run then ends with fewer entries than servers, so saveAndSubmitPing neither stores
            // nor uploads it.
            if (ServiceController.isConnected()) {
                break;
            }
            final Server s = servers.get(i);
            // Probes the proxy host for proxy servers, but each entry reports getHost.
            final String host;
            if (!s.isProxy()) {
                host = s.getHost();
            } else {
                host = s.getProxyHost();
            }
            if (!isContains && pingCache != null && pingCache.size() > 0) {
                try {
                    if (pingCache.containsKey(host)) {
                        JSONObject tmp = new JSONObject();
                        tmp.put("isVip", s.getIsVip());
                        tmp.put("serverId", s.getId());
                        tmp.put("host", s.getHost());
                        tmp.put("channel_name", s.getChannelName());
                        // Delay fields are copied only when isPingShow is on. Without it, the
                        // entry holds only the identifying fields.
                        if (ConnectionTracker.getInstance().initConfig.isPingShow()) {
                            JSONObject innerTmp = pingCache.get(host);
                            tmp.put("delay_time", innerTmp.getString(host));
                            if (innerTmp.has("min_delay")) {
                                tmp.put("min_delay", innerTmp.getString("min_delay"));
                            }
                            if (innerTmp.has("max_delay")) {
                                tmp.put("max_delay", innerTmp.getString("max_delay"));
                            }
                            if (innerTmp.has("mdev_delay")) {
                                tmp.put("mdev_delay", innerTmp.getString("mdev_delay"));
                            }
                            if (innerTmp.has("max_avg_delay")) {
                                tmp.put("max_avg_delay", innerTmp.getString("max_avg_delay"));
                            }
                            if (innerTmp.has("min_avg_delay")) {
                                tmp.put("min_avg_delay", innerTmp.getString("min_avg_delay"));
                            }
                            if (innerTmp.has("packet_loss")) {
                                tmp.put("packet_loss", innerTmp.getString("packet_loss"));
                            }
                            // The cached value is cut at the decimal point, so "20.75" would
                            // become "20". Values written by measureServerDelays are already whole
                            // numbers or "10000".
                            String value = innerTmp.getString(host);
                            if (value.contains(".")) {
                                value = value.split("\\.")[0];
                                s.setDelayTime(value);
                            } else {
                                s.setDelayTime(value);
                            }
                        }
                        // Under the same lock as the probe threads, so no entry is lost. Saved and
                        // uploaded only once the entry count equals the server count.
                        synchronized (this) {
                            pingResults.put(tmp);
                            saveAndSubmitPing(pingResults, context);
                        }
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }


            // Runs the system ping with ten packets and a five-second deadline, and reads its
            // output one line at a time.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String output = "ping -c 10 -w 5 " + host;
                        Process process = Runtime.getRuntime().exec(output);
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line;
                        JSONObject tmp = new JSONObject();
                        while ((line = bufferedReader.readLine()) != null) {
                            // From "10 packets transmitted, 8 received, 20% packet loss, time
                            // 9010ms" the comma split finds " 20% packet loss" and keeps "20".
                            // This summary line comes before the rtt line, so the value is already
                            // in tmp when the entry is added.
                            if (line.contains("packet loss")) {
                                String[] lineSplitArr = line.split(",");
                                for (String value : lineSplitArr) {
                                    if (value.contains("% packet loss")) {
                                        String packetLoss = value.split("% packet loss")[0].trim();
                                        tmp.put("packet_loss", packetLoss);
                                    }
                                }

                            }
                            // The rtt summary is the only output line containing "avg". Once it is
                            // seen, the entry is added, the process is destroyed and the thread
                            // returns.
                            if (line.contains("avg")) {
                                tmp.put("isVip", s.getIsVip());
                                tmp.put("serverId", s.getId());
                                tmp.put("host", s.getHost());
                                tmp.put("channel_name", s.getChannelName());
                                if (ConnectionTracker.getInstance().initConfig.isPingShow()) {
                                    // For "rtt min/avg/max/mdev = 10.5/20.25/35.75/4.1 ms", the
                                    // text after "=" splits into 10.5, 20.25, 35.75 and "4.1 ms".
                                    // That gives a max-minus-avg of 15.5 and an avg-minus-min of
                                    // 9.75.
                                    String[] delays = line.split("=")[1].trim().split("/");
                                    String avg = delays[1];
                                    String minDelay = delays[0];
                                    String maxDelay = delays[2].split("ms")[0].trim();
                                    // Keeps only the number from the last field, so "4.1 ms"
                                    // becomes "4.1". A ping that prints only min/avg/max (busybox)
                                    // has no mdev, which is left empty.
                                    String mdev = delays.length > 3 ? delays[3].split("ms")[0].trim() : "";

                                    String maxAvgDelay = roundUp3(Double.parseDouble(maxDelay) - Double.parseDouble(avg)) + "";
                                    String minAvgDelay = roundUp3(Double.parseDouble(avg) - Double.parseDouble(minDelay)) + "";
                                    // Only the whole part of the average is kept, so 20.25 gives a
                                    // delay of "20".
                                    if (avg.contains(".")) {
                                        s.setDelayTime(avg.split("\\.")[0]);
                                        tmp.put("delay_time", avg.split("\\.")[0]);
                                    } else {
                                        s.setDelayTime(avg);
                                        tmp.put("delay_time", avg);
                                    }

                                    tmp.put("min_delay", minDelay);
                                    tmp.put("max_delay", maxDelay);
                                    tmp.put("mdev_delay", mdev);
                                    tmp.put("max_avg_delay", maxAvgDelay);
                                    tmp.put("min_avg_delay", minAvgDelay);
                                }
                                synchronized (ServerManager.this) {
                                    pingResults.put(tmp);
                                    saveAndSubmitPing(pingResults, context);
                                }
                                process.destroy();
                                return;
                            }
                            Thread.sleep(10);
                        }
                        // Reached when the output ends with no rtt line, for example when every
                        // packet is lost. The new object drops any packet loss already read. The
                        // delay becomes 10000, stored as a number here and as a string on the
                        // other paths.
                        tmp = new JSONObject();
                        tmp.put("host", s.getHost());
                        tmp.put("serverId", s.getId());
                        tmp.put("isVip", s.getIsVip());
                        tmp.put("channel_name", s.getChannelName());
                        if (ConnectionTracker.getInstance().initConfig.isPingShow()) {
                            s.setDelayTime("10000");
                            tmp.put("delay_time", 10000);
                        }
                        synchronized (ServerManager.this) {
                            pingResults.put(tmp);
                            saveAndSubmitPing(pingResults, context);
                        }
                        process.destroy();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Blocks on an HTTP POST to a public no-content endpoint. Any result other than the empty
     * string counts as access.
     */
    public boolean checkInternetAccess(Context context) {

        String result = HttpClient.post("https://www.google.com/generate_204");
        if (!"".equals(result)) {
            return true;
        }
        return false;
    }

    /**
     * Walks the categories, then each child group, then its items, and clears every selection
     * flag. A null categories list is skipped.
     */
    public void resetSelection() {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                List<SubCategory> groups = categories.get(i).children;
                for (int j = 0; j < groups.size(); j++) {
                    List<CountryServer> items = groups.get(j).items;
                    for (int k = 0; k < items.size(); k++) {
                        items.get(k).setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * A linear search on getHost only, so a proxy server is not found by its proxy host. The first
     * match wins. A null list or a null host ends in the catch and returns null.
     */
    public Server findServerByHost(String host) {
        try {
            for (Server server : servers) {
                if (host.equals(server.getHost())) {
                    return server;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the bundled server config text for the SIM's country. The first three digits of
     * getSimOperator are looked up in config/mnc_country, and a named country whose config/server
     * file reads as non-null is returned. Otherwise config/mnc_config lists codes per region and
     * that region's file is read. other.txt is used when no region matches, when there is no SIM
     * operator or when anything throws.
     */
    public String getRegionServerConfig(Context context) {
        try {
            String mncConfigText = "";
            String mncCountryText = "";
            String localConfig = "";
            String region = "";
            String asia = "asia", southAmerica = "southAmerica",
                    northAmerica = "northAmerica", africa = "africa",
                    europe = "europe", oceania = "oceania";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorNumber = tm.getSimOperator();
            // A null operator becomes empty, so only the empty check below is needed.
            if (operatorNumber == null || "".equals(operatorNumber)) {
                operatorNumber = "";
            }

            if (!("".equals(operatorNumber))) {
                //先 根据国家代码匹配
                mncCountryText = ConfigLoader.getInstance().readText(context, "config/mnc_country");
                JSONObject mncCountry = new JSONObject(mncCountryText);
                String code = operatorNumber.substring(0, 3);
                if (mncCountry.has(code)) {
                    String country = mncCountry.getString(code);
                    localConfig = ConfigLoader.getInstance().readText(context, "config/server/" + country + ".txt");
                    if (localConfig != null) {
                        return localConfig;
                    }
                }

                mncConfigText = ConfigLoader.getInstance().readText(context, "config/mnc_config");
                JSONObject mncConfig = new JSONObject(mncConfigText);
                // Regions are tested in a fixed order, and a later match overwrites an earlier
                // one. A code listed under both asia and northAmerica therefore ends as
                // northAmerica.
                if (mncConfig.has(asia)) {
                    if (containsOperatorCode(mncConfig.getJSONArray(asia), code)) {
                        region = asia;
                    }
                }
                if (mncConfig.has(southAmerica)) {
                    if (containsOperatorCode(mncConfig.getJSONArray(southAmerica), code)) {
                        region = southAmerica;
                    }
                }
                if (mncConfig.has(africa)) {
                    if (containsOperatorCode(mncConfig.getJSONArray(africa), code)) {
                        region = africa;
                    }
                }
                if (mncConfig.has(europe)) {
                    if (containsOperatorCode(mncConfig.getJSONArray(europe), code)) {
                        region = europe;
                    }
                }
                if (mncConfig.has(oceania)) {
                    if (containsOperatorCode(mncConfig.getJSONArray(oceania), code)) {
                        region = oceania;
                    }
                }
                if (mncConfig.has(northAmerica)) {
                    if (containsOperatorCode(mncConfig.getJSONArray(northAmerica), code)) {
                        region = northAmerica;
                    }
                }
            }
            // AppConfig.area is set only for a matched region. "other" leaves it unchanged.
            if ("".equals(region)) {
                region = "other";
            } else {
                AppConfig.area = region;
            }
            localConfig = ConfigLoader.getInstance().readText(context, "config/server/" + region + ".txt");
            return localConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return ConfigLoader.getInstance().readText(context, "config/server/other.txt");
        }
    }

    /**
     * On first use, loads from the cached reply or the bundled config without probing. It can
     * still return null if that load found no servers.
     */
    public ArrayList<Server> getServers(Context context) {
        if (servers == null) {
            loadServers(context, false);
        }
        return servers;
    }

    public ArrayList<ServerCategory> getCategories() {
        return categories;
    }

    /**
     * Call with index 0 first. That call rebuilds filteredServers from servers, skipping servers
     * in AppConfig.country and, for users who are not VIP type, every VIP server. The list is
     * sorted on every call before the entry at index is returned. An index past the end is caught
     * and gives null, as does an empty list.
     */
    public Server getAvailableServer(Activity activity, int index) {
        try {
            if (index == 0) {
                filteredServers = new ArrayList<>();
                if (servers != null && servers.size() > 0) {
                    for (Server server : servers) {
                        if (AppConfig.country.equals(server.getCountryName())) {
                            continue;
                        }
                        if (ConnectionTracker.getInstance().getUserType() != ConnectionTracker.VIP) { // other users only get non-VIP servers
                            if (server.getIsVip() == 0) {
                                filteredServers.add(server);
                            }
                        } else {
                            filteredServers.add(server);
                        }
                    }
                }
            }
            if (filteredServers != null && filteredServers.size() > 0) {
                ServerSorter.getInstance().sort(filteredServers);
                return filteredServers.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like getAvailableServer, but keeps at most five servers. For non-VIP users it also
     * drops servers whose isServerFree is true. The cap is applied in list order before sorting,
     * so the result is the best of the first five that qualify, not the five best overall.
     */
    public Server getLimitedServer(Activity activity, int index) {
        try {
            if (index == 0) {
                filteredServers = new ArrayList<>();
                if (servers != null && servers.size() > 0) {

                    for (Server server : servers) {
                        if (AppConfig.country.equals(server.getCountryName())) {
                            continue;
                        }
                        if (ConnectionTracker.getInstance().getUserType() != ConnectionTracker.VIP) { // other users only get non-VIP servers
                            if (server.getIsVip() == 0 && !server.isServerFree() && filteredServers.size() < 5) {
                                filteredServers.add(server);
                            }
                        } else {
                            if (filteredServers.size() < 5) {
                                filteredServers.add(server);
                            }
                        }
                    }
                }
            }
            if (filteredServers != null && filteredServers.size() > 0) {
                ServerSorter.getInstance().sort(filteredServers);
                return filteredServers.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Restores servers without the network: the cached reply, or the bundled regional config when
     * none is cached, is decoded and parsed with fromLocal true. This happens only when its status
     * is 1. With check true and servers present, measureServerDelays starts filling pingCache in
     * the background. Failures are printed and not rethrown.
     */
    public void loadServers(final Context context, boolean check) {
        try {
            String localData = context.getSharedPreferences("new_net_data_file", Context.MODE_PRIVATE)
                    .getString("new_net_data_key", "");
            if (localData == null || "".equals(localData)) { //本地存储文件没有
                localData = getRegionServerConfig(context);
            }
            localData = Codec.decode(localData);
            JSONObject data = new JSONObject(localData);
            if (data.has("status") && data.getInt("status") == 1) {
                parseServerList(data, context, true);
                if (check) {
                    if (servers != null && servers.size() > 0) {
                        measureServerDelays();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * May trigger a load through getServers, then lets ServerSelection decide whether the list is
     * usable.
     */
    public boolean hasServers(Activity activity) {
        boolean flag = false;
        ArrayList<Server> list = ServerManager.getInstance().getServers(activity);
        if (ServerSelection.getInstance().isServerListHealthy(list)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Fetches the list on a new thread. It makes up to three tries and sleeps three seconds after
     * each empty reply, including the last. Three empty replies therefore take at least nine
     * seconds before the fail event.
     */
    public void requestServerList(final Context context) {
        EventLogger.getInstance().logEvent(context, "req_server_list", false);
        new Thread() {
            @Override
            public void run() {
                try {
                    String apiUrl = app.config.AppConfig.getInstance().getServerListUrl();
                    String json = "";
                    for (int i = 0; i < 3; i++) {
                        json = HttpRequester.getInstance().sendCallback(apiUrl, context);
                        // A null reply is not equal to "", so it ends the retries at once and is
                        // then logged as a failure below.
                        if (!"".equals(json)) {
                            break;
                        } else {
                            Thread.sleep(3000);
                        }
                    }

                    if (json == null || "".equals(json)) {
                        EventLogger.getInstance().logEvent(context, "req_server_list_fail", false);
                        return;
                    }
                    EventLogger.getInstance().logEvent(context, "req_server_list_success", false);
                    String decoded = Codec.decode(json);
                    Logger.debug("server list:" + decoded);
                    JSONObject resultJson = new JSONObject(decoded);
                    if (resultJson.has("status")) {
                        // Statuses other than 1 and 10001 change nothing.
                        int status = resultJson.getInt("status");
                        if (status == 1) {
                            parseServerList(resultJson, context, false);
                            // the raw (still encoded) response is cached
                            saveNetData(json, context);
                            // The delayed message starts the ping on the main looper five seconds
                            // after the list is parsed. A list with no servers schedules nothing.
                            if (servers != null && servers.size() > 0) {
                                Logger.debug("server list: startPing");
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = context;
                                handler.sendMessageDelayed(msg, 5000);
                            }
                        } else if (status == 10001) { //弹出 关闭窗口
                            showExitDialog();
                        }
                    }
                } catch (Exception ex) {
                    Logger.error(ex);
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Needs the main activity instance. When it exists, the UI thread shows a dialog that back and
     * outside taps do not cancel, and both of its buttons end the process. Otherwise the calling
     * thread sleeps two seconds and tries again, repeating until the instance appears.
     */
    public void showExitDialog() {
        if (MainHomeActivity.instance != null) {
            MainHomeActivity.instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ConfirmDialog dlg = new ConfirmDialog(MainHomeActivity.instance, 16,
                            new DialogCallback() {

                                @Override
                                public void onCancel() {
                                    System.exit(0);
                                }

                                @Override
                                public void onConfirm() {
                                    System.exit(0);
                                }
                            });
                    dlg.setCancelable(false);
                    dlg.show();
                }
            });
        } else {
            try {
                Thread.sleep(2000);
                showExitDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fills pingCache using one thread per server, each running the same ping as pingServers.
     * Results are keyed by the probed address, and the delay sits under a key equal to it, which
     * is where parseServerList and pingServers look. Nothing is uploaded here, and no connection
     * check stops the probes.
     */
    public void measureServerDelays() {
        if (pingCache == null) {
            // Created once and kept across calls, so later measurements overwrite a host's entry
            // and hosts no longer listed stay.
            pingCache = Collections.synchronizedMap(new HashMap<>());
        }
        for (int i = 0; i < servers.size(); i++) {
            final Server s = servers.get(i);
            new Thread() {
                @Override
                public void run() {
                    String host = s.getHost();
                    if (s.isProxy()) {
                        host = s.getProxyHost();
                    }
                    String output = "ping -c 10 -w 5 " + host;
                    try {
                        Process process = Runtime.getRuntime().exec(output);
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(process.getInputStream()));
                        String line;
                        JSONObject tmp = new JSONObject();
                        while ((line = bufferedReader.readLine()) != null) {
                            if (line.contains("packet loss")) {
                                String[] lineSplitArr = line.split(",");
                                for (String value : lineSplitArr) {
                                    if (value.contains("% packet loss")) {
                                        String packetLoss = value.split("% packet loss")[0].trim();
                                        tmp.put("packet_loss", packetLoss);
                                    }
                                }
                            }
                            if (line.contains("avg")) {
                                String[] delays = line.split("=")[1].trim().split("/");
                                String avg = delays[1];
                                String minDelay = delays[0];
                                String maxDelay = delays[2].split("ms")[0].trim();
                                String mdev = delays.length > 3 ? delays[3].split("ms")[0].trim() : "";

                                String maxAvgDelay = roundUp3(Double.parseDouble(maxDelay) - Double.parseDouble(avg)) + "";
                                String minAvgDelay = roundUp3(Double.parseDouble(avg) - Double.parseDouble(minDelay)) + "";
                                if (avg.contains(".")) {
                                    s.setDelayTime(avg.split("\\.")[0]);
                                    // The key is the address itself, not "delay_time", which is
                                    // the form the cache readers expect.
                                    tmp.put(host, avg.split("\\.")[0]);
                                } else {
                                    s.setDelayTime(avg);
                                    tmp.put(host, avg);
                                }

                                tmp.put("min_delay", minDelay);
                                tmp.put("max_delay", maxDelay);
                                tmp.put("mdev_delay", mdev);
                                tmp.put("max_avg_delay", maxAvgDelay);
                                tmp.put("min_avg_delay", minAvgDelay);
                                pingCache.put(host, tmp);
                                process.destroy();
                                return;
                            }
                            Thread.sleep(10);
                        }
                        // With no rtt line, "10000" is cached and packet loss is dropped. An
                        // exception instead leaves the host out of the cache, so readers find no
                        // entry for it.
                        s.setDelayTime("10000");
                        tmp = new JSONObject();
                        tmp.put(host, "10000");
                        pingCache.put(host, tmp);
                        process.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
