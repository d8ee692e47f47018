/*
 * Thin wrapper over the TalkingData TCAgent. initAgent starts the SDK with the application context
 * and turns on uncaught-exception reporting, and the instance methods pass page start, page end
 * and event calls straight through.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class AnalyticsAgent {
    private static AnalyticsAgent instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static AnalyticsAgent getInstance() {
        if (instance == null) {
            instance = new AnalyticsAgent();
        }
        return instance;
    }

    public static void initAgent(Activity activity) {
        TCAgent.init(activity.getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", "play.google.com");
        TCAgent.setReportUncaughtExceptions(true);
    }

    public void onPageEnd(Context context, String tag) {
        TCAgent.onPageEnd(context, tag);
    }

    public void onPageStart(Context context, String tag) {
        TCAgent.onPageStart(context, tag);
    }

    public void onEvent(Context context, String tag) {
        TCAgent.onEvent(context, tag);
    }

}
