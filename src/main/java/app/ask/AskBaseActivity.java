/*
 * Base helper that an activity attaches itself to. attach records the activity and the display's
 * pixel size. The other methods either size views against that size or pass view lookup, layout,
 * drawable loading and navigation to the attached activity, so attach must be called before any of
 * them.
 */
package app.ask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.util.DrawableLoader;

public class AskBaseActivity {

    protected Activity activity;

    /**
     * Both stay 0 until attach runs, so every percent and scale helper returns 0 before then.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;

    protected int wrapSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int matchSize = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int wrapHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int matchHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    protected void setLayoutParams(View view, ViewGroup.LayoutParams params){
        view.setLayoutParams(params);
    }

    /**
     * The return type is inferred at the call site, so a view of another type fails there with
     * ClassCastException.
     */
    public <T extends View> T findView(int id){
        return activity.findViewById(id);
    }

    /**
     * Multiplying before dividing keeps small percents from truncating to 0: 20 on a 2340-pixel
     * screen gives 468.
     */
    protected int heightPercent(int percent) {
        return (screenHeight * percent / 100);
    }

    protected Drawable loadDrawable(String key){
        return DrawableLoader.getInstance().loadDrawable(activity, key);
    }

    protected int getStatusBarHeight() {
        try{
            int result = 0;
            // Looks the platform dimension up by name; a missing id leaves 0, and any exception or
            // error also yields 0.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     *
     * @param percent 例如:20%，则输入20
     * @return 实际尺寸大小
     */
    protected int widthPercent(int percent) {
        return (screenWidth * percent / 100);
    }

    /**
     * Integer division rounds down: 51 on a 2340-pixel-high screen gives 51 * 2340 / 667 = 178.
     */
    protected int scaleHeight(int height) {
        //667 是设计稿的高度
        return height * screenHeight / 667;
    }

    protected int scaleWidth(int width){
        //375 是设计稿的宽度
        return width * screenWidth / 375;
    }

    public void attach(Activity activity){
        this.activity = activity;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    public void setContentLayout(int layoutID){
        activity.setContentView(layoutID);
    }

    public void startPage(Intent newIntent){
        activity.startActivity(newIntent);
    }

    public void startPageForResult(Intent newIntent, int requestCode){
        activity.startActivityForResult(newIntent, requestCode);
    }
}
