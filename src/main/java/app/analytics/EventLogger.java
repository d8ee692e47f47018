/*
 * Sends each analytics call to up to three places: the TalkingData agent, only when shouldStats is
 * true, then Firebase, then the server log. initAnalytics should run first, because it gives
 * FirebaseTracker its client and ServerLogger its preferences and thread pool. Until the client
 * exists, Firebase events are dropped by its null check. The Firebase and server calls each sit in
 * their own try, so a failure in one does not stop the next.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import app.Logger;

public class EventLogger {
    private static EventLogger instance;

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    /**
     * 初始化服务端日志、登录状态、firebase 和 TalkingData
     */
    public void initAnalytics(Activity activity) {
        // ServerLogger.init opens the preference file that pollLogs and saveLog read, so it has to
        // run before the first queued event can be read back.
        ServerLogger.getInstance().init(activity);
        SessionHelper.updateLoginState(activity);
        FirebaseTracker.getInstance().init(activity);
        // The returned instance is discarded; initAgent is static, so this line only makes sure
        // the singleton exists.
        AnalyticsAgent.getInstance();
        AnalyticsAgent.initAgent(activity);
    }

    public void logEvent(Context context, String eventName, boolean shouldStats) {
        Logger.log("CommonLog---------------->" + eventName);
        // Unlike in the page methods, this TalkingData call has no try of its own, so an exception
        // here propagates and skips the Firebase and server logs.
        if (shouldStats) AnalyticsAgent.getInstance().onEvent(context, eventName);
        try {
            FirebaseTracker.getInstance().logFirebaseEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServerLogger.getInstance().logEvent(context, eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Firebase gets the name as given; only the server log gets the close variant built below.
     */
    public void logPageEnd(Context context, String eventName, boolean shouldStats) {
        Logger.log("CommonLog---------------->" + eventName);
        if (shouldStats) {
            try {
                AnalyticsAgent.getInstance().onPageEnd(context, eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            FirebaseTracker.getInstance().logFirebaseEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 服务端日志记录对应的关闭事件名
            String close_eventName = eventName.startsWith("enter") ? eventName.replaceFirst("enter", "close") : "close_" + eventName;
            // The server log gets a close name: "enter_home" becomes "close_home", and "settings"
            // becomes "close_settings". Only a leading "enter" is replaced.
            ServerLogger.getInstance().logEvent(context, close_eventName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logPageStart(Context context, String eventName, boolean shouldStats) {
        Logger.log("CommonLog---------------->" + eventName);
        if (shouldStats) {
            try {
                AnalyticsAgent.getInstance().onPageStart(context, eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            FirebaseTracker.getInstance().logFirebaseEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServerLogger.getInstance().logEvent(context, eventName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
