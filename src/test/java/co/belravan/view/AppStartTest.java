package co.belravan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.bravilin.shadowsocksr.control.ServiceController;
import com.vpn.Booster.unlimited.fast.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connect.ConnectTimer;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsToHomeWithTheBackendsServersThenConnectsAndDisconnects() throws Exception {
        try (Host host = new Host()) {
            Activity home = AppRun.toHome();
            GridView categories = home.findViewById(R.id.server_list);
            assertEquals(2, categories.getAdapter().getCount());
            assertTrue(ConnectTimer.getInstance().getConnectTime() > 0);

            home.findViewById(R.id.open_click).performClick();
            assertTrue(Host.await(ServiceController::isConnected));
            assertTrue(host.vpnServer.logins.contains("accepted"));

            Thread.sleep(1100);
            home.findViewById(R.id.open_click).performClick();
            assertTrue(Host.await(() -> !ServiceController.isConnected()));
        }
    }
}
