/*
 * Keeps one lazily made instance that holds the user's level and the remote settings object, which
 * other classes read through getInitConfig. init, recordConnect and uploadNetState each start
 * their own thread and pass the post to HttpRequester with the application context.
 * uploadPingResults instead posts on the caller's thread.
 */
package app.connect;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import app.Logger;
import app.config.AppConfig;
import app.model.AdConfig;
import app.report.HttpRequester;

/**
 * The user's level (100 is VIP) and the backend's remote settings, and the connect, network-state
 * and ping reports posted to the backend.
 */
public class ConnectionTracker {
    public static final int VIP = 100;

    private static ConnectionTracker instance;

    /**
     * Starts with AdConfig's defaults, so readers get a value before init's reply arrives and also
     * when that reply fails.
     */
    public AdConfig initConfig = new AdConfig();
    private int userType;

    public static synchronized ConnectionTracker getInstance() {
        if (instance == null) {
            instance = new ConnectionTracker();
        }
        return instance;
    }

    /**
     * Compared with VIP to decide who counts as subscribed, and it is 0 until something sets it.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public AdConfig getInitConfig(Context context) {
        return initConfig;
    }

    /** Fetches the remote settings; keys missing from the reply keep their values. */
    public void init(final Activity activity) {
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            String reply = HttpRequester.getInstance().sendCallback(AppConfig.getInstance().getSettingsUrl(), context);
            try {
                // The same object is filled in place, so any reference already handed out sees the
                // new values. A reply that is not JSON, or that has no data object, is only
                // logged.
                initConfig.parseFromJson(new JSONObject(reply).getJSONObject("data"));
            } catch (Exception e) {
                Logger.debug("settings not loaded: " + reply);
            }
        }).start();
    }

    public void recordConnect(final String host, final int regionId, final String port, final int status,
                              final long duration, final String name, Activity activity) {
        final Context context = activity.getApplicationContext();
        new Thread(() -> HttpRequester.getInstance().sendEvent(host, regionId, port, status, duration, name,
                context, AppConfig.getInstance().getConnectUrl())).start();
    }

    public void uploadNetState(Activity activity, final String state) {
        final Context context = activity.getApplicationContext();
        new Thread(() -> HttpRequester.getInstance().sendData(context, state,
                AppConfig.getInstance().getNetStateUrl())).start();
    }

    public void uploadPingResults(String results, Context context) {
        HttpRequester.getInstance().sendDataByKey(results, context, AppConfig.getInstance().getPingUrl());
    }
}
