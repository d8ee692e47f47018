/*
 * Both tests reach home through AppRun, tap a category tile, and build MainBaseServerListActivity
 * from the Intent home started. They then click the view with id 10000 and work with the list that
 * has id 10000000. The first test also connects and disconnects and checks the speed statistics
 * and the signed log that reach host.backend.
 */
package co.belravan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravilin.shadowsocksr.control.ServiceController;
import com.vpn.Booster.unlimited.fast.and.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connect.ConnectionTracker;
import lib.security.RequestSigner;
import standin.BackendStandIn;
import standin.Host;

/** A VIP user picks an entry on a category list. */
@RunWith(RobolectricTestRunner.class)
public class CategoryChoiceTest {

    /** Opens the category at the given tile on home. */
    private static Activity openCategory(Activity home, int position) throws Exception {
        GridView categories = home.findViewById(R.id.server_list);
        categories.performItemClick(categories.getChildAt(position), position, position);
        // The category page is not created on its own; it is built here from the Intent that home
        // recorded.
        return Robolectric.buildActivity(MainBaseServerListActivity.class, AppRun.started(home)).setup().get();
    }

    @Test
    public void theChosenEntryReachesHomeTheSpeedStatisticsAndTheSignedLog() throws Exception {
        try (Host host = new Host()) {
            Activity home = AppRun.toHome();
            // The user type is set to 100 before the category page is built, so the page is
            // created under it.
            ConnectionTracker.getInstance().setUserType(100);
            Activity page = openCategory(home, 0);
            page.findViewById(10000).performClick();
            ListView entries = page.findViewById(10000000);
            entries.performItemClick(entries.getChildAt(0), 0, 0);
            assertTrue(page.isFinishing());
            // Pausing and resuming home makes it show the chosen entry, "Netflix US", in
            // svn_coutry_info.
            AppRun.home.pause().resume();
            assertEquals("Netflix US", ((TextView) home.findViewById(R.id.svn_coutry_info)).getText().toString());

            Thread.sleep(1100);
            home.findViewById(R.id.open_click).performClick();
            assertTrue(Host.await(ServiceController::isConnected));
            Thread.sleep(1100);
            home.findViewById(R.id.open_click).performClick();
            // Disconnecting posts the session statistics, which must carry Streaming, Netflix and
            // the entry name.
            assertTrue(Host.await(() -> !host.backend.postsTo("/V1/speedStat").isEmpty()));
            JSONObject stats = host.backend.postsTo("/V1/speedStat").get(0).body;
            assertEquals("Streaming", stats.getString("parent_cat"));
            assertEquals("Netflix", stats.getString("cat"));
            assertEquals("Netflix US", stats.getString("server_name"));
            JSONObject log = host.backend.postsTo("/Api/temp_stat_retain").get(0).body;
            // signatureOf skips the sign key, so recomputing it over the received body with
            // BackendStandIn.PACKAGE must match the sign that was sent.
            assertEquals(RequestSigner.signatureOf(log, BackendStandIn.PACKAGE), log.getString("sign"));
        }
    }

    @Test
    public void groupsOpenOnTwoCategoryPagesInARow() throws Exception {
        try (Host host = new Host()) {
            Activity home = AppRun.toHome();
            Activity first = openCategory(home, 0);
            first.findViewById(10000).performClick();
            ListView entries = first.findViewById(10000000);
            assertEquals(View.VISIBLE, entries.getVisibility());
            // The adapter builds rows directly here: entry 0's VIP badge is gone and entry 1's is
            // visible.
            assertEquals(View.GONE, entries.getAdapter().getView(0, null, entries).findViewById(R.id.server_vip).getVisibility());
            assertEquals(View.VISIBLE, entries.getAdapter().getView(1, null, entries).findViewById(R.id.server_vip).getVisibility());
            first.finish();
            // With the first page finished, the second tile's page must still open its group list.
            Activity second = openCategory(home, 1);
            second.findViewById(10000).performClick();
            assertEquals(View.VISIBLE, second.findViewById(10000000).getVisibility());
        }
    }
}
