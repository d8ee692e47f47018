package app.connect;

import android.app.Activity;

/** The subscription offer shows at start-up when the settings turn it on, to users without VIP. */
public class PushOfferManager {
    private static final PushOfferManager instance = new PushOfferManager();

    public static PushOfferManager getInstance() {
        return instance;
    }

    public boolean shouldShowOffer(Activity activity) {
        // This reads the settings loaded so far, so before init's reply arrives the AdConfig
        // defaults decide.
        return ConnectionTracker.getInstance().getInitConfig(activity).isPushOfferPageShow()
                && ConnectionTracker.getInstance().getUserType() != ConnectionTracker.VIP;
    }
}
