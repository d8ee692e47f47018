package app.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.belravan.view.GradeUI;

import org.json.JSONObject;

import app.report.DeviceInfo;
import app.report.HttpClient;
import app.Logger;
import app.config.AppConfig;

/**
 * Manages app rating (grade) display, submission, and scheduling.
 * Controls when the rating UI is shown and handles uploading scores to the backend.
 */
public class GradeManager {

    private static GradeManager instance;

    /**
     * Host from the last openGradeUi call, used by submitGrade when no host is passed. Empty until
     * then.
     */
    private String host = "";

    private GradeManager() {
    }

    public static GradeManager getInstance() {
        if (instance == null) {
            instance = new GradeManager();
        }
        return instance;
    }

    /** Returns the timestamp (millis) when the rating dialog was last shown, or 0 if never. */
    public long getLastShowTime(Activity activity) {
        return activity.getSharedPreferences("user_last_show_times_file", Context.MODE_PRIVATE).getLong("user_last_show_times_key", 0);
    }

    /**
     * Uploads a user rating to the backend on a background thread.
     * Retries up to 3 times on failure.
     *
     * @param stars   star rating value
     * @param purpose optional free-text reason for the rating
     * @param suggest optional free-text suggestion
     * @param host    optional host identifier; falls back to the host set via {@link #openGradeUi}
     */
    public void submitGrade(Activity activity, float stars, String purpose, String suggest, String host) {
        // Runs on its own thread; the caller gets no result and failures are only logged.
        Thread uploadThread = new Thread() {
            @Override
            public void run() {
                try {
                    String upload_url = AppConfig.getInstance().getGradeUrl();
                    JSONObject gradeJson = new JSONObject();
                    gradeJson.put("score", stars);
                    if (purpose == null) {
                        gradeJson.put("connect_purpose", "");
                    } else {
                        gradeJson.put("connect_purpose", purpose);
                    }
                    if (suggest == null) {
                        gradeJson.put("suggest", "");
                    } else {
                        gradeJson.put("suggest", suggest);
                    }

                    // A null or empty argument falls back to the field. GradeManager.this is
                    // needed because the parameter shadows the field. If openGradeUi never ran, ""
                    // is sent.
                    if (TextUtils.isEmpty(host)) {
                        gradeJson.put("host", GradeManager.this.host);
                    } else {
                        gradeJson.put("host", host);
                    }

                    String body = DeviceInfo.fillJsonParams(activity, gradeJson);

                    Logger.debug("postComment = " + body);
                    Logger.debug("postComment = " + GradeManager.this.host);

                    String reply = "";
                    // Retry up to 3 times on failure
                    for (int i = 0; i < 3; i++) {
                        // An empty response counts as a failure; the three attempts run back to
                        // back without delay.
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

    /** Persists the current timestamp as the last time the rating dialog was shown. */
    public void saveLastShowTime(Activity activity) {
        // Same file and key that getLastShowTime reads.
        SharedPreferences use_data_sp = activity.getSharedPreferences("user_last_show_times_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor use_data_se = use_data_sp.edit();

        use_data_se.putLong("user_last_show_times_key", System.currentTimeMillis());
        use_data_se.commit();
    }

    /**
     * Opens the {@link GradeUI} activity, storing {@code host} for later upload.
     *
     * @param host server host identifier to associate with the grade submission
     */
    public void openGradeUi(Activity activity, String host) {
        // Stored before launching so a later submitGrade without a host still uses it. It is also
        // passed as the "host" extra.
        this.host = host;
        Intent intent = new Intent(activity, GradeUI.class);
        intent.putExtra("host", this.host);
        activity.startActivity(intent);
    }
}
