/*
 * Builds a JSON record for each event and hands it to AsyncReporter, along with any records queued
 * as one JSON string under server_log_key in private preferences. pollLogs reads and clears that
 * queue in a single synchronized step. saveLog appends to the queue, skipping a record whose
 * event_name and event_id both match one already stored. init sets the preferences and creates the
 * static cached thread pool once.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import account.model.UserInfo;
import app.AppConfig;
import app.Logger;
import app.connect.NetworkUtils;
import app.report.AsyncReporter;
import app.report.DeviceInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerLogger {
    private static ServerLogger instance;
    private SharedPreferences prefs = null;
    public static ExecutorService threadPool;

    private ServerLogger() {
    }

    public static ServerLogger getInstance() {
        if (instance == null) {
            instance = new ServerLogger();
        }
        return instance;
    }

    /**
     * An event is a duplicate only if both name and id match. For example, two enter_home records
     * with event_id 1000 and 1001 are both kept. A JSON error leaves the array unchanged.
     */
    private synchronized void addIfAbsent(JSONArray logs, JSONObject event) {
        boolean absent = true;
        try {
            for (int i = 0; i < logs.length(); i++) {
                JSONObject item = logs.getJSONObject(i);
                if (item.getString("event_name").equals(event.getString("event_name")) && item.getLong("event_id") == event.getLong("event_id")) {
                    absent = false;
                }
            }
            if (absent) {
                logs.put(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearLogs() {
        prefs.edit().putString("server_log_key", "").commit();
    }

    /**
     * Returns null when the queue is empty, unreadable or on any error. A non-empty queue is
     * cleared before it is returned, so the caller then holds the only copy.
     */
    public synchronized JSONArray pollLogs() {
        try {
            String json = prefs.getString("server_log_key", "");
            if (!"".equals(json)) {
                JSONArray logs = new JSONArray(json);
                if (logs.length() > 0) {
                    clearLogs();
                    return logs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("server_log_file", Context.MODE_PRIVATE);
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
    }

    /**
     * An empty stored string starts a new array with the event. A stored array of length 0 is
     * written back as it was, without the event, because addIfAbsent runs only when the length is
     * above 0.
     */
    public synchronized void saveLog(JSONObject event) {
        JSONArray logs = null;
        String json = "";
        try {
            json = prefs.getString("server_log_key", json);
            if ("".equals(json)) {
                logs = new JSONArray();
                logs.put(event);
            } else {
                logs = new JSONArray(json);
                if (logs.length() > 0) {
                    addIfAbsent(logs, event);
                }
            }
            prefs.edit().putString("server_log_key", logs.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void logEvent(Context context, String eventName) {
        try {
            JSONObject event = new JSONObject();
            event.put("event_app", "YOUR_APP_ID");
            event.put("app_id", "YOUR_APP_ID");
            event.put("event_name", eventName);
            event.put("event_version", DeviceInfo.getVersionName(context));
            event.put("net_type", NetworkUtils.getNetType(context));
            event.put("event_device", Build.MODEL);
            // Both values come from separate clock reads: event_start in whole seconds, event_id
            // in milliseconds. For example, 5123 ms gives event_start 5 and event_id 5123.
            event.put("event_start", System.currentTimeMillis() / 1000);
            event.put("event_id", System.currentTimeMillis());
            UserInfo userInfo = AppConfig.currentUser;
            if (userInfo != null) {
                event.put("event_submitter", userInfo.getId());
            }
            // Queued records are drained and resent together with the new event. A queue of two
            // records plus this event gives three reportAsync calls.
            JSONArray logs = pollLogs();
            if (logs == null) {
                logs = new JSONArray();
            } else {
                Logger.log("logEvent : failLog = " + logs.toString());
            }
            logs.put(event);
            for (int i = 0; i < logs.length(); i++) {
                JSONObject eventJson = (JSONObject) logs.get(i);
                Logger.log("logEvent : eventJson = " + eventJson);
                AsyncReporter.getInstance().reportAsync(context, eventJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
