package lib.security;

import android.content.Context;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Signs a request body: adds "timestamp", then "sign", the MD5 of the body's top-level fields in
 * key order ("key=value&" each) followed by the package name. The backend recomputes it.
 */
public class RequestSigner {
    private static final RequestSigner instance = new RequestSigner();

    public static RequestSigner getInstance() {
        return instance;
    }

    /** Signs the body in place and answers it as text. */
    public String sign(Context context, JSONObject body) {
        try {
            // Removing first means a failed signing leaves no stale sign in the body.
            body.remove("sign");
            // Seconds, not milliseconds: 12345678 ms becomes 12345.
            body.put("timestamp", System.currentTimeMillis() / 1000);
            body.put("sign", signatureOf(body, context.getPackageName()));
        } catch (Exception e) {
            // On failure the body is still returned, possibly without timestamp or sign.
            e.printStackTrace();
        }
        return body.toString();
    }

    public static String signatureOf(JSONObject body, String packageName) throws Exception {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        // Sorting fixes the order whatever order the keys were inserted in; both sides must hash
        // the same text.
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            // Example: {"b":2,"a":1} with package p hashes the text "a=1&b=2&p".
            text.append(key).append('=').append(body.get(key)).append('&');
        }
        text.append(packageName);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        // %032x left-pads with zeros, so the hex is always 32 characters even when BigInteger
        // drops leading zero bytes.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
