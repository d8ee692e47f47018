/*
 * Exercises the connect path end to end. ServiceController is configured with the local VPN
 * server's port and a key, then binds the VPN service. It reports through an AdListener whose
 * callbacks append words to a buffer the tests poll. Packets written to the tun side through
 * VpnBuilderShadow must reach the server. Status codes are read through the AIDL interface over
 * host.vpnBinder. tearDown destroys the controller and waits for BoosterVpnThread to end before
 * closing the host, so no VPN thread outlives its test.
 */
package vpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.bravilin.shadowsocksr.aidl.ShadowsocksService;
import com.bravilin.shadowsocksr.control.ServiceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import app.connect.SpeedTracker;
import app.listener.AdListener;
import co.ixranix.DataReceiver;
import standin.Host;
import standin.VpnBuilderShadow;
import standin.VpnServerStandIn;

/** The connect path: ServiceController, the bound VPN service, its native side and the VPN server. */
@RunWith(RobolectricTestRunner.class)
public class VpnConnectTest {
    private Host host;
    private VpnServerStandIn server;
    private ShadowsocksService service;
    private Activity activity;
    /**
     * Each listener callback appends one word. Tests check it with contains, so the order and any
     * repeats do not matter.
     */
    private final StringBuilder callbacks = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        server = host.vpnServer;
        Context app = RuntimeEnvironment.getApplication();
        // DataReceiver is registered by hand for the co.DataReceiver action, as a receiver that is
        // not exported.
        app.registerReceiver(new DataReceiver(), new IntentFilter("co.DataReceiver"), Context.RECEIVER_NOT_EXPORTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceController.init(activity, new AdListener() {
            public void onAdClosed() { }
            public void onAdDismissed() { }
            public void onVideoSuccess() { }
            public void onVideoUnfinished() { }
            public void disconnect() { callbacks.append("disconnect "); }
            public void onConnectFail() { callbacks.append("fail "); }
            public void onConnectSuccess() { callbacks.append("connected "); }
        });
        // A proxy over the binder Host provides, used only to read the service's status code.
        service = ShadowsocksService.ShadowsocksServiceStub.asInterface(host.vpnBinder);
    }

    @After
    public void tearDown() throws Exception {
        ServiceController.destroy();
        // Waiting for the thread to end keeps a running VPN from reaching the next test's host.
        await(VpnConnectTest::vpnThreadGone);
        host.close();
    }

    /**
     * configure must come before bindService. The idle lets the main looper deliver the binding so
     * the connect starts.
     */
    private void connect(String key) {
        ServiceController.configure(activity, "127.0.0.1", server.port(), key, "aes-256-cfb");
        ServiceController.bindService(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(Host.await(condition));
    }

    private static boolean vpnThreadGone() {
        // Matches by thread name alone, so any thread named BoosterVpnThread counts as still
        // running.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("BoosterVpnThread"));
    }

    @Test
    public void connectsSendsTunPacketsAndReportsTraffic() throws Exception {
        connect("booster-key");
        await(() -> callbacks.toString().contains("connected"));
        assertTrue(ServiceController.isConnected());
        // Status 2 is read once connected; the tests below expect 4 after a refused key or a
        // disconnect.
        assertEquals(2, service.getStatusCode());
        assertEquals("10.8.0.2", VpnBuilderShadow.address);
        assertEquals(24, VpnBuilderShadow.prefixLength);

        byte[] packet = "an IP packet from an app".getBytes();
        VpnBuilderShadow.apps.write(packet);
        await(() -> !server.packets.isEmpty());
        assertEquals(new String(packet), new String(server.packets.get(0)));

        // After a second, the packet is sent again, and the tracker's txTotal must reach at least
        // 2 × 24 = 48 bytes, since the packet text is 24 bytes.
        Thread.sleep(1100);
        VpnBuilderShadow.apps.write(packet);
        await(() -> (long) ReflectionHelpers.getField(SpeedTracker.getInstance(), "txTotal") >= 2L * packet.length);
    }

    @Test
    public void loginWithoutDnsServersStillBuildsTheTunnel() throws Exception {
        // With no DNS servers from the server, the tunnel must still come up and carry packets.
        server.dnsCount = 0;
        connect("booster-key");
        await(() -> callbacks.toString().contains("connected"));
        VpnBuilderShadow.apps.write("a packet".getBytes());
        await(() -> !server.packets.isEmpty());
        assertEquals(2, service.getStatusCode());
    }

    @Test
    public void consentBeforeTheServiceIsBoundFailsTheConnect() {
        ServiceController.configure(activity, "127.0.0.1", server.port(), "booster-key", "aes-256-cfb");
        // A consent result of RESULT_OK under request code 1 arrives before bindService, and the
        // controller must report fail.
        ServiceController.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(callbacks.toString().contains("fail"));
    }

    @Test
    public void wrongKeyEndsStopped() throws Exception {
        connect("not the key");
        // First the server must log the refused login, then the status is polled until 4.
        // getStatusCode may throw while polling, which counts as not yet.
        await(() -> server.logins.contains("refused"));
        await(() -> {
            try {
                return service.getStatusCode() == 4;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(!ServiceController.isConnected());
    }

    @Test
    public void disconnectStopsTheVpnThread() throws Exception {
        connect("booster-key");
        await(() -> callbacks.toString().contains("connected"));
        // destroy alone must stop the thread, report disconnect and leave status 4. tearDown then
        // calls destroy again on the stopped controller.
        ServiceController.destroy();
        await(VpnConnectTest::vpnThreadGone);
        assertTrue(callbacks.toString().contains("disconnect"));
        assertEquals(4, service.getStatusCode());
    }
}
