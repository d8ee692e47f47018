/*
 * Puts the event name into the caller's JSON object under "event", replacing any value already
 * there, and posts it from a new thread to the user report URL.
 */
package app.manager;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import app.config.AppConfig;
import app.report.HttpRequester;

/** Posts what the user did, under its event name, with the device fields. */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public void report(final String event, final JSONObject data, Activity activity) {
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            try {
                // The caller's object is changed on the background thread, so it should not be
                // reused while the post runs.
                data.put("event", event);
                HttpRequester.getInstance().sendJson(data, AppConfig.getInstance().getUserReportUrl(), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
