/*
 * Returns a new square ARGB bitmap, with the source's shorter side as its side, that holds a
 * circle painted from the source through a clamped shader.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/** Crops a bitmap to the circle that fits it. */
public class BitmapUtils {

    public static Bitmap transform(Bitmap source) {
        // For a 200x120 source the side is 120. The circle, with centre (60,60) and radius 60,
        // covers the source's top-left 120x120 area, because the shader starts at the origin.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
