/*
 * Opens the server list from home, picks the second free server, and returns to home with a
 * cancelled result. The test then expects no dialog and a connect that succeeds. It also expects
 * no /V1/connect post with conn_state 3. Once a second list screen is destroyed,
 * HomePage.pendingServerId must be the empty string.
 */
package co.belravan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.bravilin.shadowsocksr.control.ServiceController;
import com.vpn.Booster.unlimited.fast.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ask.HomePage;
import standin.BackendStandIn;
import standin.Host;

/** Coming back to home from the server list. */
@RunWith(RobolectricTestRunner.class)
public class ServerChoiceTest {

    @Test
    public void pickingAServerOnTheListReportsNoFailureAndConnects() throws Exception {
        try (Host host = new Host()) {
            Activity home = AppRun.toHome();
            home.findViewById(R.id.channel_chose).performClick();
            ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(MainServerListActivity.class.getName(), opened.intent.getComponent().getClassName());
            Activity list = Robolectric.buildActivity(MainServerListActivity.class, opened.intent).setup().get();
            ListView free = list.findViewById(R.id.free_list);
            // Clicks position 1 with id 1, and the list is expected to finish on the pick.
            free.performItemClick(free.getChildAt(1), 1, 1);
            assertTrue(list.isFinishing());
            // The result is RESULT_CANCELED with no data, so the pick is not carried in the result
            // Intent, yet the connect below must still succeed.
            shadowOf(home).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
            // Running the main looper lets home handle the result before the dialog check.
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(ShadowDialog.getLatestDialog());
            Thread.sleep(1100);
            home.findViewById(R.id.open_click).performClick();
            assertTrue(Host.await(ServiceController::isConnected));
            // conn_state 3 is the value VpnConsentTest expects after a refused consent; none of
            // these posts may carry it.
            for (BackendStandIn.Post post : host.backend.postsTo("/V1/connect")) {
                assertTrue(post.body.optInt("conn_state") != 3);
            }
            // Building and then destroying a list screen is the step the next assertion expects to
            // reset pendingServerId.
            Robolectric.buildActivity(MainServerListActivity.class, opened.intent).setup().destroy();
            assertEquals("", HomePage.pendingServerId);
        }
    }
}
