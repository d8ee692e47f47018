/*
 * Saves a two-server list in the app's preferences, loads it through ServerManager, and runs
 * pingServers. It then reads the first upload to /V1/ping on the Host backend and the delay stored
 * on the Server object.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.Host;

/** Re-ping runs the system ping on each host, reads the delays from its output and uploads them. */
@RunWith(RobolectricTestRunner.class)
public class PingTest {

    @Test
    public void delaysComeFromThePingOutputAndUnreachableHostsGetTheMaximum() throws Exception {
        try (Host host = new Host()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NetworkBootstrap.init(activity);
            // ping_show is switched on in the shared settings before the servers are loaded and
            // pinged.
            ConnectionTracker.getInstance().initConfig.setPingShow(true);
            String list = "{\"status\":1,\"data\":[{\"id\":1,\"host\":\"127.0.0.1\",\"status\":1},{\"id\":2,\"host\":\"unreachable.invalid\",\"status\":1}]}";
            // The list is stored Base64-encoded without line wraps under new_net_data_key, where
            // loadServers(activity, false) finds it.
            activity.getSharedPreferences("new_net_data_file", 0).edit()
                    .putString("new_net_data_key", Base64.encodeToString(list.getBytes(), Base64.NO_WRAP)).commit();
            ServerManager.getInstance().loadServers(activity, false);

            ServerManager.getInstance().pingServers(activity, true);
            assertTrue(Host.await(() -> !host.backend.postsTo("/V1/ping").isEmpty()));
            // The ping post carries its results as a JSON array serialized into the data field,
            // with one object per host.
            JSONArray results = new JSONArray(host.backend.postsTo("/V1/ping").get(0).body.getString("data"));
            Map<String, JSONObject> byHost = new HashMap<>();
            for (int i = 0; i < results.length(); i++) {
                byHost.put(results.getJSONObject(i).getString("host"), results.getJSONObject(i));
            }
            JSONObject loopback = byHost.get("127.0.0.1");
            // Loopback must lose no packets and answer in under 10 ms, and it must also report
            // min_delay and mdev_delay.
            assertEquals("0", loopback.getString("packet_loss"));
            assertTrue(Integer.parseInt(loopback.getString("delay_time")) < 10);
            assertTrue(loopback.has("min_delay") && loopback.has("mdev_delay"));
            // The .invalid name never resolves, so this host gets 10000 as its delay, both in the
            // upload and on its Server.
            assertEquals(10000, byHost.get("unreachable.invalid").getInt("delay_time"));
            assertEquals("10000", ServerManager.getInstance().findServerByHost("unreachable.invalid").getDelayTime());
        }
    }
}
