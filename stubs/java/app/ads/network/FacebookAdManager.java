package app.ads.network;

import android.app.Activity;

/** Stand-in for the Facebook ad network wrapper, which has no code here: it never has an ad. */
public class FacebookAdManager {
    private static final FacebookAdManager instance = new FacebookAdManager();

    public static FacebookAdManager getInstance() {
        return instance;
    }

    public boolean isReady(int type) {
        return false;
    }

    public void showFullAd(Activity activity, int position) {
    }

}
