package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/** Loads the images the screens name as "assets/res/....png" from the app's assets. */
public class DrawableLoader {
    private static final DrawableLoader instance = new DrawableLoader();

    public static DrawableLoader getInstance() {
        return instance;
    }

    /** Null when the image is missing. */
    public Drawable loadDrawable(Context context, String path) {
        // Asset paths are relative to the assets folder, so a leading "assets/" is removed.
        // "assets/res/a.png" opens "res/a.png".
        try (InputStream in = context.getAssets().open(path.replaceFirst("^assets/", ""))) {
            return Drawable.createFromStream(in, path);
        } catch (Exception e) {
            return null;
        }
    }
}
