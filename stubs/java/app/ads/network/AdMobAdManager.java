package app.ads.network;

import android.app.Activity;

/** Stand-in for the AdMob ad network wrapper, which has no code here: it never has an ad. */
public class AdMobAdManager {
    private static final AdMobAdManager instance = new AdMobAdManager();

    public static AdMobAdManager getInstance() {
        return instance;
    }

    public boolean isReady(int type) {
        return false;
    }

    public void showFullAd(Activity activity, int position) {
    }

    public void showVideoAd(Activity activity) {
    }
}
