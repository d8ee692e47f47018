package app.util;

import org.json.JSONObject;

/** Reads a JSON value, or the default when the key is absent or of another type. */
public class JsonUtils {

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // A JSON null gives the default here, where optString alone would return "null".
        return json.has(key) && !json.isNull(key) ? json.optString(key, defaultValue) : defaultValue;
    }
}
