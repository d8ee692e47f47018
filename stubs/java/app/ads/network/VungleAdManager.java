package app.ads.network;

/** Stand-in for the Vungle ad network wrapper, which has no code here: it never has an ad. */
public class VungleAdManager {
    private static final VungleAdManager instance = new VungleAdManager();

    public static VungleAdManager getInstance() {
        return instance;
    }

    public boolean isReady(int type) {
        return false;
    }

    public void showFullAd() {
    }

    public void showVideoAd() {
    }
}
