package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.IBinder;
import android.provider.Settings;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import vpn.service.BoosterVpnService;

/**
 * Plays the device and the outside world for a run of the app under Robolectric: starts the
 * stand-in VPN server and backend on 127.0.0.1, stores the host setting that points the app at
 * the backend, and does the host's part (VPN consent given, the VPN service bound, the package
 * signed).
 */
public class Host implements AutoCloseable {
    public static final String DATA = "stubs/backend-data.json";
    public final VpnServerStandIn vpnServer;
    public final BackendStandIn backend;
    /** What the VPN service hands the app when it binds. */
    public final IBinder vpnBinder;

    public Host() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        vpnServer = new VpnServerStandIn(0, data.getJSONObject("servers").getJSONObject("port").getString("password"));
        backend = new BackendStandIn(0, DATA, vpnServer.port());
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE).edit()
                .putString("last_fast_host_key", backend.url() + "/V1/checkSpeed")
                .putString("last_fast_log_host_key", backend.url() + "/api/speed").commit();
        ShadowVpnService.setPrepareResult(null);
        Intent bind = new Intent(app, BoosterVpnService.class).setAction(BoosterVpnService.ACTION_BIND);
        BoosterVpnService service = Robolectric.buildService(BoosterVpnService.class, bind).create().get();
        vpnBinder = service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoosterVpnService.class), vpnBinder);
        // Every run sees this fixed ANDROID_ID, whereas a device gives each signing key and user
        // its own value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a0")};
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, while the app's threads work,
     * until the condition holds (15 s at most).
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return false;
    }

    @Override
    public void close() throws Exception {
        backend.close();
        vpnServer.close();
    }
}
