/*
 * The first test starts the app from SplashActivity to MainHomeActivity through AppRun against a
 * Host, connects and disconnects with open_click, and then launches the splash again. The second
 * builds DownloadActivity and drives NetworkWaitPage's countdown through the main looper and its
 * timer.
 */
package co.belravan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.bravilin.shadowsocksr.control.ServiceController;
import com.vpn.Booster.unlimited.fast.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.ask.NetworkWaitPage;
import app.connect.ConnectTimer;
import app.connect.ConnectionTracker;
import app.connect.GradeManager;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsToHomeWithTheBackendsServersThenConnectsAndDisconnects() throws Exception {
        try (Host host = new Host()) {
            Activity home = AppRun.toHome();
            GridView categories = home.findViewById(R.id.server_list);
            // The two category tiles and a positive connect time come from the list and settings
            // loaded at start.
            assertEquals(2, categories.getAdapter().getCount());
            assertTrue(ConnectTimer.getInstance().getConnectTime() > 0);

            home.findViewById(R.id.open_click).performClick();
            assertTrue(Host.await(ServiceController::isConnected));
            // The VPN server must have logged an accepted login for this connection.
            assertTrue(host.vpnServer.logins.contains("accepted"));

            // A rating interval of 30 days in seconds, with the last showing saved just now, means
            // the disconnect must not open GradeUI.
            ConnectionTracker.getInstance().initConfig.setLastShowRatingPageTime(30 * 86400);
            GradeManager.getInstance().saveLastShowTime(home);
            Thread.sleep(1100);
            home.findViewById(R.id.open_click).performClick();
            assertTrue(Host.await(() -> !ServiceController.isConnected()));
            // Drains every Intent started from home and checks that none of them opened GradeUI.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                assertNotEquals(GradeUI.class.getName(), next.getComponent().getClassName());
            }

            // On a second launch the splash still starts one Activity, but nothing further follows
            // within the wait.
            Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppRun.started(again);
            assertFalse(Host.await(() -> shadowOf(again).getNextStartedActivity() != null));
        }
    }

    @Test
    public void waitScreenShowsTheSecondsLeftAndEndsAtZero() {
        Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("show_time", "3")).setup();
        // start(3) counts from three seconds, and idling five seconds of looper time runs it down
        // to 0.
        NetworkWaitPage.getInstance().start(3);
        TextView count = ReflectionHelpers.getField(NetworkWaitPage.getInstance(), "countdownText");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0", count.getText().toString());
        // Calling onTick directly shows that the text is millisUntilFinished divided by 1000: 3000
        // gives 3 and 2000 gives 2.
        NetworkWaitPage.getInstance().timer.onTick(3000);
        assertEquals("3", count.getText().toString());
        NetworkWaitPage.getInstance().timer.onTick(2000);
        assertEquals("2", count.getText().toString());
    }
}
