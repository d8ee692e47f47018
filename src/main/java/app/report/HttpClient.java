/*
 * get and the JSON posts share one request routine. It sends a GET when there is no body and a
 * POST otherwise, and it returns the reply body only for a 2xx status. The one-argument post works
 * separately: it reads no body and answers "success" for status 200 or 204, or an empty string
 * otherwise.
 */
package app.report;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The app's HTTP calls to its backend. Each answers the reply body, or "" when the call fails. */
public class HttpClient {
    /**
     * Milliseconds, used for both the connect timeout and the read timeout in the shared routine.
     */
    private static final int TIMEOUT = 5000;

    public static String get(String url) {
        return request(url, null);
    }

    /** Posts a JSON body. */
    public static String post(String url, String body, Context context) {
        return request(url, body);
    }

    public static String send(String url, String body, Context context) {
        return post(url, body, context);
    }

    /**
     * Posts to the given URL with an empty body and 3-second connect and read timeouts; only the
     * status code is checked.
     */
    // post请求
    public static  String post(String path){
        String result = "";
        HttpURLConnection con = null;
        try{
            URL urlObj = new URL(path);
            con = (HttpURLConnection) urlObj.openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();
            // Only 200 and 204 count, so another status such as 201 leaves the result empty.
            boolean success =con.getResponseCode() == HttpURLConnection.HTTP_OK ||  con.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
            if(success){
                result = "success";
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch(Error error){
            ;
        }finally{
            // Released on every path, also when connecting or reading the status fails.
            if(con != null) con.disconnect();
        }

        return result;
    }

    private static String request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Without a body the connection keeps its default GET method and writes nothing.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                // The body is written as UTF-8, and its stream is closed before the status is
                // read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division keeps only the status class: 204 gives 2 and passes, while 404
            // gives 4 and answers an empty string without reading the body.
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at the end of the stream, collecting the whole reply
                // in memory.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            // A bad URL, a timeout or a read error all give the same empty string as a non-2xx
            // status.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
