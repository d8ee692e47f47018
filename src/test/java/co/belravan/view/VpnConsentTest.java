/*
 * Makes VpnService.prepare return a consent Intent, then taps connect on home and waits for the
 * consent request with request code 1. It answers with RESULT_CANCELED and then expects a
 * /V1/connect post with conn_state 3, with no connection made.
 */
package co.belravan.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravilin.shadowsocksr.control.ServiceController;
import com.vpn.Booster.unlimited.fast.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import standin.Host;

/** The VPN consent screen's answer reaches the controller. */
@RunWith(RobolectricTestRunner.class)
public class VpnConsentTest {

    @Test
    public void aRefusedVpnConsentStillReportsTheFailure() throws Exception {
        try (Host host = new Host()) {
            Activity home = AppRun.toHome();
            ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
            home.findViewById(R.id.open_click).performClick();
            ShadowActivity.IntentForResult[] consent = new ShadowActivity.IntentForResult[1];
            // The array slot lets the lambda keep the matched request. Each poll pops one
            // started-for-result Intent, so requests with another code are consumed and skipped.
            assertTrue(Host.await(() -> (consent[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                    && consent[0].requestCode == 1));
            // Returning RESULT_CANCELED under request code 1 is what must lead to the conn_state 3
            // report.
            shadowOf(home).receiveResult(consent[0].intent, Activity.RESULT_CANCELED, null);
            assertTrue(Host.await(() -> host.backend.postsTo("/V1/connect").stream()
                    .anyMatch(post -> post.body.optInt("conn_state") == 3)));
            assertFalse(ServiceController.isConnected());
        }
    }
}
