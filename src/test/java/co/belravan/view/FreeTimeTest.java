/*
 * Checks how free connect time grows on the home screen through ConnectTimer. A ready rewarded
 * video adds at least 1800 and counts one reward. With the IronSource and Unity Ads hooks cleared,
 * no video is ready. The watch button on VideoConfirmActivity then opens a further screen whose
 * page_type the test reads. That path grants 600 seconds while the reward count is below 5, and
 * nothing once it reaches 5.
 */
package co.belravan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.vpn.Booster.unlimited.fast.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.connect.ConnectTimer;
import standin.Host;

/** Free connect time: a rewarded video, and the confirm screen when no video is ready. */
@RunWith(RobolectricTestRunner.class)
public class FreeTimeTest {

    @Test
    public void videoAddsTheConfiguredTimeAndWithoutOneTheFallbackHoldsUntilTheDailyLimit() throws Exception {
        try (Host host = new Host()) {
            Activity home = AppRun.toHome();
            long before = ConnectTimer.getInstance().getConnectTime();
            Thread.sleep(1100);
            home.findViewById(R.id.get_free_time).performClick();
            // The reward arrives asynchronously, so the timer is polled. The units are seconds:
            // 600 is shown below as 10 minutes, so 1800 is 30 minutes.
            assertTrue(Host.await(() -> ConnectTimer.getInstance().getConnectTime() >= before + 1800));
            assertEquals(1, ConnectTimer.getInstance().getRewardCount());

            // Clearing both ad hooks leaves no video ready, which forces the fallback path.
            ReflectionHelpers.setStaticField(IronSource.class, "rewardedAvailable", false);
            ReflectionHelpers.setStaticField(UnityAdsImplementation.class, "listener", null);
            long balance = ConnectTimer.getInstance().getConnectTime();
            Intent prompt = watchWithoutVideo(home);
            assertEquals(4, prompt.getIntExtra("page_type", 0));
            // Without a video, the fallback adds 600 to the balance, and the next screen must
            // describe it as 10 minutes.
            assertEquals(balance + 600, ConnectTimer.getInstance().getConnectTime());
            TextView text = ReflectionHelpers.getField(Robolectric.buildActivity(VideoConfirmActivity.class, prompt).setup().get(), "subtitleView");
            assertEquals("You still get 10 minutes of free time.", text.getText().toString());

            // Each countDailyVideo call raises the reward count; the loop stops at 5, the daily
            // limit.
            while (ConnectTimer.getInstance().getRewardCount() < 5) {
                ConnectTimer.getInstance().countDailyVideo(home);
            }
            // At the limit, the follow-up screen has page_type 3, and the balance stays at balance
            // + 600, so no further time was granted.
            assertEquals(3, watchWithoutVideo(home).getIntExtra("page_type", 0));
            assertEquals(balance + 600, ConnectTimer.getInstance().getConnectTime());
        }
    }

    /** Taps watch on the confirm screen and answers the confirm screen that follows. */
    private static Intent watchWithoutVideo(Activity home) throws Exception {
        // Starts VideoConfirmActivity with page_type 2 directly, as if home had opened it.
        Activity confirm = Robolectric.buildActivity(VideoConfirmActivity.class,
                new Intent(home, VideoConfirmActivity.class).putExtra("page_type", 2)).setup().get();
        // Drains home's queue of started Activities so AppRun.started afterwards returns the one
        // the watch tap opens.
        while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) {
        }
        ((View) ReflectionHelpers.getField(confirm, "watchVideoButton")).performClick();
        // The confirm screen must finish before the started Intent is read.
        assertTrue(Host.await(confirm::isFinishing));
        return AppRun.started(home);
    }
}
