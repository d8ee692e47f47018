/*
 * Writes to the Android log under one fixed tag, at info, debug or error level. String.valueOf
 * turns a null message, or a throwable without one, into the text "null".
 */
package app;

import android.util.Log;

/** The app's log: one tag for every message. */
public class Logger {
    private static final String TAG = "BoosterVpn";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
