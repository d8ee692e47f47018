package app.connect;

import android.app.Activity;

/** Points the app at its backend: the hosts saved from an earlier run, or else the fastest that answers. */
public class NetworkBootstrap {

    public static void init(Activity activity) {
        HostSelector.restoreHost(activity);
        // All hosts are probed only when no saved log host could be restored.
        if (!HostSelector.getInstance().restoreLogHost(activity)) {
            HostSelector.getInstance().testAllV1Hosts();
        }
    }
}
