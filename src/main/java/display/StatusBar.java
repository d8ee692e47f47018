/*
 * One shared instance makes an Activity's window draw the system bar backgrounds itself and paints
 * the status bar transparent. Without that flag, the colour would not take effect.
 */
package display;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/** Lets the screens draw under a transparent status bar. */
public class StatusBar {
    private static final StatusBar instance = new StatusBar();

    public static StatusBar getInstance() {
        return instance;
    }

    public void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
