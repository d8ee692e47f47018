package app.ads.network;

import android.app.Activity;

/** Stand-in for the Pangle ad network wrapper, which has no code here: it never has an ad. */
public class PangleAdManager {
    private static final PangleAdManager instance = new PangleAdManager();

    public static PangleAdManager getInstance() {
        return instance;
    }

    public boolean isReady(int type) {
        return false;
    }

    public void showFullAd(Activity activity) {
    }

    public void showVideoAd(Activity activity) {
    }
}
