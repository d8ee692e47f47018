package app.connect;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Set;

/** The per-app proxy choice the user saved: proxy only the chosen apps, or bypass them. */
public class AppProxyBiz {
    private static final AppProxyBiz instance = new AppProxyBiz();

    public static AppProxyBiz getInstance() {
        return instance;
    }

    /**
     * Every call opens the same private preferences file, which holds both flags and the app set.
     */
    private SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("app_proxy_file", Activity.MODE_PRIVATE);
    }

    /**
     * A flag that was never saved reads as false, so by default neither mode is on.
     */
    public boolean isProxyApp(Activity activity) {
        return prefs(activity).getBoolean("proxy_app_key", false);
    }

    public boolean isBypassApp(Activity activity) {
        return prefs(activity).getBoolean("bypass_app_key", false);
    }

    /** The chosen apps' package names, or null when none were chosen. */
    public ArrayList<String> getSelectApp(Activity activity) {
        Set<String> apps = prefs(activity).getStringSet("select_app_key", null);
        // A saved set that is empty also gives null. The returned list is a new one, so changing
        // it leaves the stored set as it is.
        return apps == null || apps.isEmpty() ? null : new ArrayList<>(apps);
    }
}
