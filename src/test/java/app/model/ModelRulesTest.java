/*
 * Runs AdConfig and Server parsing directly and checks what each field becomes. It then checks
 * ServerManager's choice of available servers under AppConfig.country and the user type, and
 * DeviceUtils.daysBetween across a year boundary.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import app.AppConfig;
import app.connect.ConnectionTracker;
import app.connect.DeviceUtils;
import app.connect.ServerManager;

/** The rules the server list, the settings, the VIP gate and the day counts rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void settingsKeepAbsentKeysAndStopAtABadFlag() throws Exception {
        AdConfig config = new AdConfig();
        config.parseFromJson(new JSONObject("{\"all_video_time\":1800,\"ad_open\":\"1,2\",\"video_times\":5,\"send_speedy\":1,\"ping_show\":2}"));
        // The second parse has none of the first one's keys, yet the earlier values remain
        // afterwards.
        config.parseFromJson(new JSONObject("{\"last_show_ad_time\":60,\"rating_page_show\":\"yes\",\"questionnaire_page_show\":1}"));
        assertEquals(1800, config.getAllVideoTime());
        assertEquals("1,2", config.getAdOpen());
        assertEquals(5, config.getVideoTimes());
        assertEquals(60, config.getLastShowAdTime());
        assertTrue(config.isSendSpeedy());
        // ping_show 2 reads as false; after the non-numeric rating_page_show "yes",
        // questionnaire_page_show 1 is not applied and stays false.
        assertFalse(config.isPingShow());
        assertFalse(config.isQuestionnairePageShow());
    }

    @Test
    public void serverParsingFallsBackOnRateAndReadsProxyOnlyWhenSet() throws Exception {
        Server vip = new Server();
        vip.parseFromJson(new JSONObject("{\"id\":3,\"host\":\"h\",\"is_vip\":1,\"rate\":\"fast\",\"is_full\":1,\"proxy_host\":\"p\"}"), null, false);
        // The unparsable rate "fast" gives 0.3 here, while the second server, with no rate, gives
        // 0.6.
        assertEquals(0.3f, vip.getRate(), 0.0001);
        assertTrue(vip.isVip());
        assertTrue(vip.isServerFree());
        // proxy_host is not taken when is_proxy is absent, so it reads as the empty string.
        assertEquals("", vip.getProxyHost());

        Server proxied = new Server();
        proxied.parseFromJson(new JSONObject("{\"is_proxy\":1,\"proxy_host\":\"p\",\"proxy_port\":\"9\",\"is_full\":1,\"status\":1,\"type\":1}"), null, true);
        assertEquals(0.6f, proxied.getRate(), 0.0001);
        assertEquals("p", proxied.getProxyHost());
        assertEquals("9", proxied.getProxyPort());
        // With is_full 1, this server is not free, unlike the VIP entry above, which also had
        // is_full 1.
        assertFalse(proxied.isServerFree());
        assertEquals(1, proxied.getStatus());
        assertEquals(1, proxied.getType());
    }

    @Test
    public void onlyAVipUserGetsVipServersAndTheOwnCountryIsSkipped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServerManager.getInstance().loadServers(activity, false);
        AppConfig.country = "jp";
        ConnectionTracker.getInstance().setUserType(0);
        // A non-VIP user in "jp" gets a "us" server at index 0 and nothing at index 1.
        assertEquals("us", ServerManager.getInstance().getAvailableServer(activity, 0).getCountryName());
        assertNull(ServerManager.getInstance().getAvailableServer(activity, 1));

        ConnectionTracker.getInstance().setUserType(ConnectionTracker.VIP);
        // A VIP user gets three available servers.
        assertEquals(3, countAvailable(activity));
        // Resets the static country so that later tests do not inherit "jp".
        AppConfig.country = "";
    }

    /**
     * Counts indices until getAvailableServer returns null, so it assumes the available servers
     * sit at consecutive indices from 0.
     */
    private static int countAvailable(Activity activity) {
        int n = 0;
        while (ServerManager.getInstance().getAvailableServer(activity, n) != null) {
            n++;
        }
        return n;
    }

    @Test
    public void dayGapAcrossYearsIsNegativeWhenTheFirstDateIsLater() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Dec 31 to Jan 1 is +1 and the reverse is -1, so the count is signed.
        assertEquals(1, DeviceUtils.getInstance().daysBetween(day.parse("2023-12-31"), day.parse("2024-01-01")));
        assertEquals(-1, DeviceUtils.getInstance().daysBetween(day.parse("2024-01-01"), day.parse("2023-12-31")));
    }
}
