/*
 * Updates stored timestamps at startup. login_time is reset when it is unset or at least seven
 * days old. Unless isSubmit is set in type_Evaluate, a shown day from an earlier day clears
 * has_show_day, has_show and the conn_success flag.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import app.connect.DeviceUtils;

import java.util.Date;

public class SessionHelper {
    public static void updateLoginState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("login_files", Context.MODE_PRIVATE);
        long loginMillSecond = prefs.getLong("login_time", 0L);
        Date loginDate = new Date(loginMillSecond);
        Date now = new Date();
        int days = DeviceUtils.getInstance().daysBetween(loginDate, now);
        // With no stored time, loginMillSecond is 0, so the date is the epoch. The == 0L test
        // covers that case whatever daysBetween returns.
        if (days >= 7 || loginMillSecond == 0L) {
            prefs.edit().putLong("login_time", System.currentTimeMillis()).commit();
        }

        SharedPreferences prefs2 = context.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE);
        boolean isSubmit = prefs2.getBoolean("isSubmit", false);
        long show_day = prefs2.getLong("has_show_day", 0L);
        Date show_date = new Date(show_day);
        Date now2 = new Date();
        int interval_day = DeviceUtils.getInstance().daysBetween(show_date, now2);
        if (isSubmit) {
            return;
        }
        if (show_day > 0 && interval_day > 0) {
            SharedPreferences.Editor edit2 = prefs2.edit();
            edit2.putLong("has_show_day", 0L);
            edit2.putBoolean("has_show", false);
            edit2.commit();
            context.getSharedPreferences("conn_times", Context.MODE_PRIVATE).edit().putBoolean("conn_success", false).commit();
        }

    }
}
