/*
 * Keeps a remaining-connection counter as a long under "connect_time" in the "connected_left_time"
 * preferences. Callers overwrite it, add to it, decrement it and read it, and it can be formatted
 * as hours, minutes and seconds. initPreferences must run before any method that reads prefs, or
 * those calls throw a NullPointerException. A separate per-day count of rewarded videos lives in
 * "video_times_file"; countDailyVideo writes it, getRewardCount reads it, and neither needs
 * initPreferences.
 */
package app.connect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravilin.shadowsocksr.SpddeyVpnApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectTimer {

    private static ConnectTimer instance;
    /**
     * Stays null until initPreferences binds it; the singleton then keeps that binding for every
     * later caller.
     */
    private SharedPreferences prefs = null;

    private ConnectTimer() {

    }

    public static ConnectTimer getInstance() {
        if (instance == null) {
            instance = new ConnectTimer();
        }
        return instance;
    }

    /**
     * Overwrites rather than adds: the stored value becomes the user init time from
     * ConnectionTracker's config for this activity.
     */
    public void saveConnectTime(Activity activity){
        prefs.edit().putLong("connect_time", ConnectionTracker.getInstance().getInitConfig(activity).getUserInitTime()).commit();
    }

    /**
     * Adds to the stored value, so 120 stored plus 300 gives 420; a negative argument subtracts.
     */
    public void addConnectTime(long remaintime){
        remaintime += (prefs.getLong("connect_time", 0));
        prefs.edit().putLong("connect_time", remaintime).commit();
    }

    /**
     * Compares the stored date string with today's date in the device's default time zone. An
     * empty or older date resets the count to 1 for today, and the same date increments it, so a
     * count of 4 from yesterday becomes 1 on today's first call.
     */
    public void countDailyVideo(Context context){
        
        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences prefs = context.getSharedPreferences("video_times_file", Context.MODE_PRIVATE);
        String key = "last_date_key";
        String lastTime = prefs.getString(key, "");
        int videoCount = 1;
        String key2 = "video_times_key";
        if("".equals(lastTime)){
            prefs.edit().putString(key, todayDate).commit();
            prefs.edit().putInt(key2, 1).commit();
        }else if(lastTime.equals(todayDate)){
            // Same day: after two calls today the stored 2 becomes 3 on the third call.
            videoCount = prefs.getInt(key2, 0);
            prefs.edit().putInt(key2, videoCount + 1).commit();
        }else {
            prefs.edit().putString(key, todayDate).commit();
            prefs.edit().putInt(key2, 1).commit();
        }
    }

    /** Today's count of rewarded videos, as countDailyVideo keeps it. */
    public int getRewardCount() {
        SharedPreferences videoPrefs = SpddeyVpnApplication.instance.getSharedPreferences("video_times_file", Context.MODE_PRIVATE);
        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A date from an earlier day yields 0 without rewriting the file; the reset only happens
        // at the next countDailyVideo.
        return todayDate.equals(videoPrefs.getString("last_date_key", "")) ? videoPrefs.getInt("video_times_key", 0) : 0;
    }

    public void decrementConnectTime(){
        // There is no lower bound, so repeated calls can push the value below zero;
        // getFormattedConnectTime clamps it back to 0.
        long preOne = prefs.getLong("connect_time", 0) - 1;
        prefs.edit().putLong("connect_time", preOne).commit();
    }

    public String getFormattedConnectTime(Activity activity) {

        long lead = prefs.getLong("connect_time", 0);

        String htime;
        // Zero or negative shows "00:00:00", a different layout from the positive branch, and
        // clamps the stored value to 0 as a side effect.
        if (lead <= 0) {
            htime = "" + "00:00:00";
            prefs.edit().putLong("connect_time", 0).commit();
        } else {

            long timeInSeconds = lead;

            long hours, minutes, seconds;

            // Example: 3725 gives minutes 62, hours 1, seconds 5, then minutes 2, so the text is
            // "01h:02m:05s"; hours have no upper cap.
            minutes = timeInSeconds / 60;

            hours = minutes / 60;

            seconds = timeInSeconds % 60;

            minutes = minutes % 60;

            if (hours < 10) {

                htime = "0" + hours + "h:";

            } else {

                htime = hours + "h:";

            }

            if (minutes < 10) {

                htime = htime + "0" + minutes + "m:";

            } else {

                htime = htime + minutes + "m:";

            }

            if (seconds < 10) {

                htime = htime + "0" + seconds + "s";

            } else {

                htime = htime + seconds + "s";

            }
        }

        return htime;
    }

    public String formatDuration(Long lead){
        String htime;
        // Formats the argument rather than the stored value, yet a non-positive argument still
        // resets the stored "connect_time" to 0; a null argument throws on unboxing.
        if (lead <= 0) {
            htime = "" + "00:00:00";
            prefs.edit().putLong("connect_time", 0).commit();
        } else {

            long timeInSeconds = lead;

            long hours, minutes, seconds;

            minutes = timeInSeconds / 60;

            hours = minutes / 60;

            seconds = timeInSeconds % 60;

            minutes = minutes % 60;

            if (hours < 10) {

                htime = "0" + hours + "h:";

            } else {

                htime = hours + "h:";

            }

            if (minutes < 10) {

                htime = htime + "0" + minutes + "m:";

            } else {

                htime = htime + minutes + "m:";

            }

            if (seconds < 10) {

                htime = htime + "0" + seconds + "s";

            } else {

                htime = htime + seconds + "s";

            }
        }

        return htime;
    }

    public long getConnectTime(){
        return prefs.getLong("connect_time", 0);
    }

    public void initPreferences(Activity activity){
        prefs = activity.getSharedPreferences("connected_left_time", Context.MODE_PRIVATE);
    }
}
