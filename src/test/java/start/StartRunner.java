package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bravilin.shadowsocksr.control.ServiceController;
import com.vpn.Booster.unlimited.fast.and.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import android.widget.GridView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.services.ads.UnityAdsImplementation;

import app.connect.ConnectTimer;

import co.belravan.view.AskActivity;
import co.belravan.view.DownloadActivity;
import co.belravan.view.MainHomeActivity;
import co.belravan.view.ServerBusyActivity;
import co.belravan.view.MainServerListActivity;
import standin.Host;

/**
 * Starts the app the way Android would: the stand-in backend and VPN server run on 127.0.0.1, the
 * host setting points the app at them, then the manifest's launcher Activity starts. The runner
 * idles the looper, follows the Activities the app starts, taps connect on the home screen,
 * writes a screenshot of every screen to target/screens/ and prints the screens it reached.
 * Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {
    /**
     * Screens shot so far, in order. Its size numbers the image files and ends the run at 30
     * shots, which includes the extra shots of one Activity such as the drawer or a dialog.
     */
    private final List<String> reached = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Sends the app's android.util.Log output to stdout, so it prints among the runner's own
        // lines.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        // resolveActivity gives null when no Activity in this package matches MAIN/LAUNCHER.
        if (launcher == null) {
            System.out.println("start: the manifest declares no launcher Activity");
            return;
        }
        try (Host host = new Host()) {
            Deque<Intent> started = new ArrayDeque<>();
            started.add(launch.setClassName(context, launcher.activityInfo.name));
            // Breadth-first queue. Nothing removes repeats, so if screens keep opening each other,
            // only the 30-shot cap ends the loop.
            while (!started.isEmpty() && reached.size() < 30) {
                Intent next = started.poll();
                // An implicit Intent (no component) or one for another package can't be built
                // here, so it is logged and skipped.
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(context.getPackageName())) {
                    System.out.println("start: leaves the app for " + next);
                    continue;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // setup() runs create, start, postCreate and resume, then makes the window
                // visible.
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                idle(6);
                screenshot(activity, "");
                if (activity instanceof MainHomeActivity) {
                    connect(activity);
                    visitFromHome(activity, started);
                }
                if (activity instanceof MainServerListActivity) {
                    activity.findViewById(R.id.start_ping).performClick(); // the re-ping dialog
                    idle(1);
                    // The dialog has its own window, so it is drawn from that window's decor view
                    // rather than the Activity's.
                    screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "MainServerListActivity-ping");
                    idle(3);
                }
                // getNextStartedActivity removes each Intent it returns, so this loop queues each
                // one once.
                for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    started.add(intent);
                }
            }
            System.out.println("start: reached " + String.join(" -> ", reached));
            System.out.println("start: the backend received " + host.backend.posts.size() + " posts; the VPN server "
                    + host.vpnServer.logins + " logins");
        }
    }

    /** Taps the connect button as a user would, and waits for the VPN to come up. */
    private void connect(Activity home) throws Exception {
        home.findViewById(R.id.open_click).performClick();
        // Idling now would let the VPN's reply change the screen. The pending layout is therefore
        // forced by hand at the window's current size, so the shot shows the connecting state.
        View root = home.getWindow().getDecorView(); // laid out at once, before the VPN's answer is handled
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        screenshot(home, "-connecting");
        // Polls for at most 20 one-second steps, then idles 2 s more so the screen shows the
        // result.
        for (int i = 0; i < 20 && !ServiceController.isConnected(); i++) {
            idle(1);
        }
        idle(2);
        System.out.println("start: connect tapped, VPN connected = " + ServiceController.isConnected());
        screenshot(home, ServiceController.isConnected() ? "-connected" : "-not-connected");
    }

    /** Taps what the home screen offers, one at a time, and queues the screens each opens. */
    private void visitFromHome(Activity home, Deque<Intent> started) throws Exception {
        home.findViewById(R.id.ll_user).performClick(); // the drawer
        idle(2);
        screenshot(home, "-drawer");
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).closeDrawers();
        idle(1);
        // Tapped in this order, 3 s each. Their started Intents are collected after the
        // disconnect.
        int[] taps = {R.id.channel_chose, R.id.vip_layout, R.id.get_free_time, R.id.ll_feedback, R.id.layout_rate_us};
        for (int id : taps) {
            home.findViewById(id).performClick();
            idle(3);
        }
        GridView categories = home.findViewById(R.id.server_list);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        idle(1);
        home.findViewById(R.id.open_click).performClick(); // disconnect: the rating prompt follows
        idle(3);
        System.out.println("start: disconnect tapped, VPN connected = " + ServiceController.isConnected());
        for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        // no video ready: the prompt home opens with plenty of free time (3), and with little left (4)
        ReflectionHelpers.setStaticField(IronSource.class, "rewardedAvailable", false);
        ReflectionHelpers.setStaticField(UnityAdsImplementation.class, "listener", null);
        home.findViewById(R.id.get_free_time).performClick();
        idle(4);
        // Adding 60 minus the current value brings the connect time to 60. For example, from 500
        // it adds -440.
        ConnectTimer.getInstance().addConnectTime(60 - ConnectTimer.getInstance().getConnectTime());
        home.findViewById(R.id.get_free_time).performClick();
        idle(4);
        for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        // screens the app opens on other paths: the wait, ask and server-busy screens
        started.add(new Intent(home, DownloadActivity.class).putExtra("show_time", "5"));
        started.add(new Intent(home, AskActivity.class));
        started.add(new Intent(home, ServerBusyActivity.class));
    }

    /** Lets the app's threads run in real time while the main looper keeps pace. */
    static void idle(int seconds) throws InterruptedException {
        // seconds × 10 steps of 100 ms. Sleeping lets background threads run in real time while
        // idleFor moves the looper clock the same amount, so delayed posts fire on time. idle(3)
        // means 30 steps.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void screenshot(Activity activity, String suffix) throws Exception {
        screenshot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + suffix);
    }

    private void screenshot(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // Two-digit index of this shot, so files sort in the order taken: the seventh shot is
        // "06-<name>.png".
        File file = new File(dir, String.format("%02d-%s.png", reached.size(), name));
        // A view not yet laid out has size 0 and writes no file. The name is still printed and
        // counted, so the numbering stays in step.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("start: screen " + name + " -> " + file);
        reached.add(name);
    }
}
