package app.connect;

import android.app.Activity;
import android.content.Intent;

import co.belravan.view.FeedBackActivity;

import org.json.JSONObject;

import app.report.DeviceInfo;
import app.report.HttpClient;
import app.Logger;
import app.config.AppConfig;

/**
 * Handles user feedback submission: posting the feedback text to the backend
 * and opening the in-app feedback screen.
 */
public class FeedbackManager {

    private static FeedbackManager instance;

    private FeedbackManager() {
    }

    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    /**
     * Uploads user feedback to the server on a background thread, retrying
     * up to 3 times on failure.
     *
     * @param activity host activity (provides network context)
     * @param email    optional contact email; empty string if not provided
     * @param content  feedback text entered by the user
     */
    public void submitFeedback(Activity activity, String email, String content) {
        // Fire-and-forget: the post runs on its own thread, the caller gets no result, and errors
        // are only logged.
        Thread uploadThread = new Thread() {
            @Override
            public void run() {
                try {
                    String upload_url = AppConfig.getInstance().getFeedbackUrl();
                    JSONObject feedbackJson = new JSONObject();
                    // Null email or content is sent as an empty string, so both keys are always
                    // present in the payload.
                    if (email == null) {
                        feedbackJson.put("email", "");
                    } else {
                        feedbackJson.put("email", email);
                    }
                    if (content == null) {
                        feedbackJson.put("content", "");
                    } else {
                        feedbackJson.put("content", content);
                    }

                    // The string returned here is the body that is posted.
                    String body = DeviceInfo.fillJsonParams(activity, feedbackJson);

                    Logger.debug("postComment = " + body);

                    String reply = "";
                    // Retry up to 3 times on failure
                    for (int i = 0; i < 3; i++) {
                        // An empty response counts as a failure. Retries follow immediately
                        // without a pause, and after three failures the feedback is dropped.
                        reply = HttpClient.post(upload_url, body, activity);
                        if ("".equals(reply)) {
                            continue;
                        }

                        Logger.debug("postComment = netData1" + reply);

                        break;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        };

        uploadThread.start();
    }

    /**
     * Opens the feedback Activity.
     *
     * @param activity current activity to launch from
     */
    public void openFeedbackScreen(Activity activity) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        activity.startActivity(intent);
    }
}
