package app.ads.network;

/** Stand-in for the AppLovin ad network wrapper, which has no code here: it never has an ad. */
public class AppLovinAdManager {
    private static final AppLovinAdManager instance = new AppLovinAdManager();

    public static AppLovinAdManager getInstance() {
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
