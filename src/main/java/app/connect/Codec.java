package app.connect;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The server list's transport encoding: Base64 of the UTF-8 JSON text. */
public class Codec {

    public static String decode(String encoded) {
        // Surrounding whitespace is trimmed first. Invalid Base64 throws IllegalArgumentException.
        return new String(Base64.decode(encoded.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
