/*
 * Loads settings with ad positions 2, 3 and 12 and a 60-second interval into ConnectionTracker,
 * installs an AdListener on HomePage that records callbacks, and calls
 * FullScreenAdManager.showFullAd. Each call is made after the stored close time has been moved
 * back, to separate the interval rule from the position rule.
 */
package app.connect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ads.network.IronSourceAdManager;
import app.ask.HomePage;
import app.listener.AdListener;

/** A full-screen ad shows only at a configured position, once the interval since the last one has passed. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

    @Test
    public void showsOnlyAtAConfiguredPositionAfterTheInterval() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionTracker.getInstance().initConfig.parseFromJson(new JSONObject(
                "{\"ad_open\":\"2,3,12\",\"last_show_ad_time\":60,\"full_play_sort\":\"ironsource,unity\"}"));
        List<String> shown = new ArrayList<>();
        HomePage.getInstance().adListener = new AdListener() {
            public void onAdClosed() { shown.add("closed"); }
            public void onAdDismissed() { }
            public void onVideoSuccess() { shown.add("video"); }
            public void onVideoUnfinished() { }
            public void disconnect() { }
            public void onConnectFail() { }
            public void onConnectSuccess() { }
        };
        IronSourceAdManager.getInstance().initInterstitial(activity);

        // Only 10 seconds have passed, less than the 60 required, so position 2 must not show.
        closedSecondsAgo(activity, 10);
        FullScreenAdManager.getInstance().showFullAd(activity, 2);
        // 120 seconds clears the interval, but positions 4 and 1 are not in "2,3,12", so nothing
        // shows yet.
        closedSecondsAgo(activity, 120);
        FullScreenAdManager.getInstance().showFullAd(activity, 4);
        FullScreenAdManager.getInstance().showFullAd(activity, 1);
        assertEquals(List.of(), shown);

        // Both conditions now hold, and onAdClosed is expected as the single recorded callback.
        FullScreenAdManager.getInstance().showFullAd(activity, 2);
        assertEquals(List.of("closed"), shown);
    }

    /**
     * Backdates the last close, stored in milliseconds under ad_close_time in the full_ad_close
     * preferences; the 1000L keeps the product a long.
     */
    private static void closedSecondsAgo(Activity activity, int seconds) {
        activity.getSharedPreferences("full_ad_close", Context.MODE_PRIVATE).edit()
                .putLong("ad_close_time", System.currentTimeMillis() - seconds * 1000L).commit();
    }
}
