/*
 * Builds MainServerListActivity under Robolectric and clicks the first row of its free or VIP
 * list. It then checks where the choice went: into ServerSelection and HomePage for a free server,
 * or to MainStoreActivity for a user without VIP.
 */
package app.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.vpn.Booster.unlimited.fast.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connect.ConnectionTracker;
import app.connect.ServerSelection;
import co.belravan.view.MainServerListActivity;
import co.belravan.view.MainStoreActivity;

/** Choosing a server on the free and VIP lists. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    @Test
    public void aFreeServerIsSelectedAndTheListCloses() {
        Activity list = Robolectric.buildActivity(MainServerListActivity.class).setup().get();
        ListView free = list.findViewById(R.id.free_list);
        // performItemClick with the first child at position 0 fires the list's item-click
        // listener, as a tap would.
        free.performItemClick(free.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals("United States", ServerSelection.getInstance().selectedServer.getCityRodeInfo());
        assertEquals("127.0.0.1", HomePage.getInstance().pendingServerId);
    }

    @Test
    public void aUserWithoutVipChoosingAVipServerIsSentToTheStore() {
        // User type 0 is set before the Activity is built, so the list is created for a user
        // without VIP.
        ConnectionTracker.getInstance().setUserType(0);
        Activity list = Robolectric.buildActivity(MainServerListActivity.class).setup().get();
        ListView vip = list.findViewById(R.id.vip_list);
        vip.performItemClick(vip.getChildAt(0), 0, 0);
        assertEquals(MainStoreActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // When the user is redirected to the store, the list must stay open instead of finishing.
        assertTrue(!list.isFinishing());
    }
}
