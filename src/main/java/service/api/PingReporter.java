package service.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.connect.ServerManager;

/** Uploads the servers' ping results once the start-up delay measurement has had time to finish. */
public class PingReporter {
    private static final PingReporter instance = new PingReporter();
    private static final long DELAY_MS = 10000;

    public static PingReporter getInstance() {
        return instance;
    }

    public void start(final Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> ServerManager.getInstance().pingServers(activity, false), DELAY_MS);
    }
}
