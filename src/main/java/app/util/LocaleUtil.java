package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Locale;

/** Device and locale helpers for the screens. */
public class LocaleUtil {

    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** Opens the app's page in the Play Store, where the newest version is. */
    public static void openUpgradePage(Activity activity) {
        try {
            // Without an app that handles market links, startActivity throws
            // ActivityNotFoundException, and the catch absorbs it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The language and region, such as "zh-CN". */
    public static String getLanguage(Activity activity) {
        // getLocales needs API level 24 or later.
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        // An empty country leaves a trailing dash, as in "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
