package app.report;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts to the given URL with an empty body and 3-second connect and read timeouts; only the
 * status code is checked.
 */
public class HttpClient2 {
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
            // Only 200 and 204 count as success. The body is never read, so callers get either
            // "success" or "".
            boolean success =con.getResponseCode() == 200 ||  con.getResponseCode() == 204 ? true : false;
            if(success){
                result = "success";
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch(Error e2){
            ;
        }finally{
            // Released on every path, also when connecting or reading the status fails.
            if(con != null) con.disconnect();
        }

        return result;
    }
}
