package com.applovin.impl.sdk.h;

import com.applovin.impl.sdk.d.b;
import com.applovin.impl.sdk.n;
import com.applovin.impl.sdk.network.c;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the AppLovin SDK's request task: sends the request to its endpoint, then to the
 * backup, and reports the JSON reply or the failure.
 */
public abstract class u<T> extends a {
    private final c request;
    private b retryKey;
    private b noConnectionKey;

    public u(c request, n sdk) {
        super("request", sdk);
        this.request = request;
    }

    public abstract void a(int code, String description);

    public abstract void b(T response, int code);

    public void m(b key) {
        retryKey = key;
    }

    public void q(b key) {
        noConnectionKey = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        int code = -1;
        String error = "no endpoint";
        boolean retry = retryKey != null && sdk.B(retryKey);
        for (String url : new String[]{request.url, retry ? request.backupUrl : null}) {
            if (url == null) {
                continue;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(request.timeoutMillis);
                connection.setReadTimeout(request.timeoutMillis);
                connection.setRequestMethod(request.method);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.toString().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                if (code / 100 == 2) {
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        in.transferTo(reply);
                    }
                    String text = reply.toString(StandardCharsets.UTF_8.name());
                    b((T) (text.isEmpty() ? request.emptyResponse : new JSONObject(text)), code);
                    return;
                }
                error = "HTTP " + code;
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
                if (noConnectionKey != null && !sdk.B(noConnectionKey)) {
                    break;
                }
            }
        }
        a(code, error);
    }
}
