/*
 * Builds two fixed lists of screen identifier strings once, in the singleton's constructor: 22
 * general ids and 2 connect ids, kept in insertion order. trackScreen has an empty body, so calls
 * to it have no effect.
 */
package app.connect;

import android.app.Activity;

import java.util.ArrayList;

public class ScreenTracker {

    private static ScreenTracker instance;

    private ArrayList<String> screenIds = new ArrayList<>();
    private ArrayList<String> connectScreenIds = new ArrayList<>();

    /**
     * Runs only from the first getInstance call, so both lists are filled exactly once for the
     * singleton.
     */
    private ScreenTracker() {
        screenIds.add("loading");
        screenIds.add("loading_home");
        screenIds.add("loading_home_sub");

        screenIds.add("l_h_s_home");
        screenIds.add("l_h_s_home_connect");
        screenIds.add("l_h_s_home_store");
        screenIds.add("l_h_s_home_store_home");
        screenIds.add("l_h_s_home_server");

        screenIds.add("l_h_s_home_connect_video");
        screenIds.add("l_h_s_home_connect_video_home");
        screenIds.add("l_h_s_home_get");
        screenIds.add("l_h_s_home_get_video");
        screenIds.add("l_h_s_home_get_video_home");

        screenIds.add("l_h_s_home_user");
        screenIds.add("l_h_s_home_user_home");
        screenIds.add("l_h_s_home_user_premium");
        screenIds.add("l_h_s_home_user_feedback");
        screenIds.add("l_h_s_home_user_upgrade");
        screenIds.add("l_h_s_home_user_rate");
        screenIds.add("l_h_s_home_user_faq");

        screenIds.add("l_h_s_home_server_free");
        screenIds.add("l_h_s_home_server_free_vip");

        //------- connect screens----//
        connectScreenIds.add("l_h_s_home_server_home");
        connectScreenIds.add("l_h_s_home_server_home_connect");

    }

    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards.
     */
    public static ScreenTracker getInstance() {
        if (instance == null) {
            instance = new ScreenTracker();
        }
        return instance;
    }

    /**
     * Both parameters are ignored and the method returns immediately.
     */
    public void trackScreen(final Activity mContext, final String scrId) {
    }


}
