/*
 * Zeroes the free connect time by adding its negative, then drains the Activities home has already
 * started. It then taps connect and expects MainStoreActivity to open instead of the VPN coming
 * up.
 */
package co.belravan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.bravilin.shadowsocksr.control.ServiceController;
import com.vpn.Booster.unlimited.fast.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connect.ConnectTimer;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class StoreGateTest {

    @Test
    public void aUserWithoutVipOrFreeTimeIsSentToTheStore() throws Exception {
        try (Host host = new Host()) {
            Activity home = AppRun.toHome();
            ConnectTimer.getInstance().addConnectTime(-ConnectTimer.getInstance().getConnectTime());
            // The queue is drained first so AppRun.started returns the Activity the connect tap
            // opens, not one left from startup.
            while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) {
            }
            home.findViewById(R.id.open_click).performClick();
            assertEquals(MainStoreActivity.class.getName(), AppRun.started(home).getComponent().getClassName());
            assertFalse(ServiceController.isConnected());
        }
    }
}
