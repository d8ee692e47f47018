/*
 * Base for the app's activities. onCreate reads the default display's pixel size into screenWidth
 * and screenHeight and sets the window's status bar style. The helpers turn percentages or design
 * units (375 wide, 667 tall) into pixels from those sizes. They return 0 until onCreate has run,
 * so subclasses call them only after super.onCreate.
 */
package co.belravan.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import display.StatusBar;

public class BaseActivity extends FragmentActivity {
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected int wrapWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int wrapHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

    @SuppressWarnings("unused")
	protected void setLayoutParamsOf(View v, ViewGroup.LayoutParams lp) {
        v.setLayoutParams(lp);
    }

    @SuppressWarnings("unchecked")
	protected <T extends View> T findViewOf(int id) {
        // The cast is unchecked, so a wrong view type throws ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(id);
    }

    protected int percentOfHeight(int percentage) {
        // Integer math truncates, e.g. 8% of 1920 is 15360/100 = 153.
        int h = screenHeight * percentage / 100;
        return h;
    }

    protected int getStatusBarHeight() {
        try {
            int height = 0;
            // Looks up the platform's status_bar_height dimension by name; the result is 0 when it
            // is missing or when any exception or error is thrown.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
                return height;
            }
            return 0;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } catch (java.lang.Error e) {
            e.printStackTrace();
        }
        return 0;
    }


    protected int percentOfWidth(int percentage) {
        int w = screenWidth * percentage / 100;
        return w;
    }

    protected int scaledHeight(int h) {
        // Maps a height in 667-unit design space to pixels, e.g. 13 units on a 1920 px screen
        // gives 37.
        return screenHeight * h / 667;
    }

    protected int scaledWidth(int w) {
        // Maps a width in 375-unit design space to pixels, e.g. 45 units on a 1080 px screen gives
        // 129.
        return screenWidth * w / 375;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WindowManager systemService = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);

            StatusBar.getInstance().apply(this);

            // 内容延伸到状态栏下方，状态栏使用深色图标
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            DisplayMetrics outMetrics = new DisplayMetrics();
            systemService.getDefaultDisplay().getMetrics(outMetrics);
            // If any step above throws, both sizes stay 0 and every size helper returns 0.
            this.screenWidth = outMetrics.widthPixels;
            this.screenHeight = outMetrics.heightPixels;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } catch (java.lang.Error e) {
            e.printStackTrace();
        }
    }

}
