/*
 * Each test starts a Host, builds a fresh Activity, and calls NetworkBootstrap.init. It then
 * drives one client class (EventLogger, ServerManager or SpeedTracker) and checks what reached
 * host.backend or the app's static config. The Host is closed after every test.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.AppConfig;
import app.analytics.EventLogger;
import app.connect.ConnectionTracker;
import app.connect.NetworkBootstrap;
import app.connect.ServerManager;
import app.connect.SpeedTracker;
import app.model.ServerCategory;
import standin.BackendStandIn;
import standin.Host;

/** The app's reports and requests reach the stand-in backend through its own client classes. */
@RunWith(RobolectricTestRunner.class)
public class BackendReportingTest {
    private Host host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkBootstrap.init(activity);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Collects event_name from each post to /api/log in the order postsTo lists them, so an index
     * shows which event came later.
     */
    private List<String> loggedEvents() {
        List<String> names = new ArrayList<>();
        for (BackendStandIn.Post post : host.backend.postsTo("/api/log")) {
            names.add(post.body.optString("event_name"));
        }
        return names;
    }

    @Test
    public void refusedEventIsQueuedAndResentWithTheNext() throws Exception {
        EventLogger.getInstance().initAnalytics(activity);
        // With logStatus 0 the backend refuses, so the first event must end up queued under
        // server_log_key in the server_log_file preferences.
        host.backend.logStatus = 0;
        EventLogger.getInstance().logEvent(activity, "first", false);
        assertTrue(Host.await(() -> activity.getSharedPreferences("server_log_file", 0).getString("server_log_key", "").contains("first")));

        // With status 1 the second event is accepted; a lastIndexOf above 0 means "first" was
        // posted again after some other post.
        host.backend.logStatus = 1;
        EventLogger.getInstance().logEvent(activity, "second", false);
        assertTrue(Host.await(() -> loggedEvents().contains("second") && loggedEvents().lastIndexOf("first") > 0));
        // After the resend, the queue key must be emptied.
        assertTrue(Host.await(() -> "".equals(activity.getSharedPreferences("server_log_file", 0).getString("server_log_key", ""))));
    }

    @Test
    public void serverListIsFetchedDecodedAndParsed() throws Exception {
        ServerManager.getInstance().requestServerList(activity);
        // requestServerList is asynchronous, so the static AppConfig.serverPort changing to the
        // VPN server's port shows that the reply was decoded and applied.
        assertTrue(Host.await(() -> String.valueOf(host.vpnServer.port()).equals(AppConfig.serverPort)));
        // Four servers in two categories, Streaming then Game, and the password booster-key come
        // from the backend's list.
        assertEquals(4, ServerManager.getInstance().getServers(activity).size());
        List<String> categories = new ArrayList<>();
        for (ServerCategory category : ServerManager.getInstance().getCategories()) {
            categories.add(category.name);
        }
        assertEquals(List.of("Streaming", "Game"), categories);
        assertEquals("booster-key", AppConfig.password);
    }

    @Test
    public void sessionSpeedStatisticsArePostedWithTheirFields() throws Exception {
        ConnectionTracker.getInstance().init(activity);
        // init fetches the settings, and send_speedy must be on before a session is reported.
        assertTrue(Host.await(() -> ConnectionTracker.getInstance().initConfig.isSendSpeedy()));
        SpeedTracker.getInstance().setConnectType("select_connect");
        SpeedTracker.getInstance().onConnected(activity, "127.0.0.1");
        // The arguments are 3000 sent and 9000 received, which the asserts read as tx_total and
        // rx_total; the 2.5 in the speed text is the expected max_speed.
        SpeedTracker.getInstance().recordTraffic(3000, 9000, "↑ 1.0 KB/s ↓ 2.5 KB/s");
        SpeedTracker.getInstance().onDisconnected(activity, "127.0.0.1", true);
        assertTrue(Host.await(() -> !host.backend.postsTo("/V1/speedStat").isEmpty()));
        JSONObject stats = host.backend.postsTo("/V1/speedStat").get(0).body;
        assertEquals(1, stats.getInt("type"));
        assertEquals("127.0.0.1", stats.getString("host"));
        assertEquals(9000, stats.getLong("rx_total"));
        assertEquals(3000, stats.getLong("tx_total"));
        assertEquals(2.5, stats.getDouble("max_speed"), 0.001);
        assertEquals("select_connect", stats.getString("connect_type"));
        // Only presence is checked for these fields, since their values depend on the clock and
        // the device.
        assertTrue(stats.has("connect_time") && stats.has("android_id") && stats.has("lang"));
    }
}
