/*
 * Holds one FirebaseAnalytics client and logs events with empty parameter bundles. init posts the
 * client's creation to the activity's UI thread. Events logged before that runnable has run are
 * dropped by the null check, not queued.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.Logger;

public class FirebaseTracker {
    private static FirebaseTracker instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseTracker();
        }
        return instance;
    }

    /**
     * The context must be an Activity. Any other type fails the cast, the catch swallows the
     * error, and the client stays null.
     */
    public void init(final Context context) {
        try {
            Logger.log("firebase init");
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logFirebaseEvent(String str) {
        try {
            Bundle bundle = new Bundle();
            FirebaseAnalytics analytics = mFirebaseAnalytics;
            if (analytics != null) {
                analytics.logEvent(str, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
