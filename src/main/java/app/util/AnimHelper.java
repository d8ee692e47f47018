/*
 * Starts a linear rotation on a view. The pivot is the point at half the given width and half the
 * given height from the view's top-left corner, and the rotation plays once or repeats without
 * end.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** Spins a view about its centre. */
public class AnimHelper {
    private static final AnimHelper instance = new AnimHelper();

    public static AnimHelper getInstance() {
        return instance;
    }

    public void playRotate(View view, float fromDegrees, float toDegrees, long duration, int width, int height, boolean repeat) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, width / 2f, height / 2f);
        rotate.setDuration(duration);
        rotate.setInterpolator(new LinearInterpolator());
        // With zero repeats the rotation plays once. On a 0 to 360 turn, INFINITE gives a steady
        // spin at even speed.
        rotate.setRepeatCount(repeat ? Animation.INFINITE : 0);
        view.startAnimation(rotate);
    }
}
