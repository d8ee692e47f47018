/*
 * Singleton that pairs a DeviceInfo JSON builder with HttpClient.send. Each method builds its
 * body, posts it to the given URL, and returns the reply, or an empty string if send throws. The
 * methods differ only in which builder they use and in their argument order.
 */
package app.report;

import android.content.Context;

import org.json.JSONObject;

public class HttpRequester
{

    private HttpRequester()
    {
    }

    /**
     * The body is built before the try, so only failures inside send are caught here; the builder
     * catches its own errors and returns an empty string.
     */
    public String sendCallback(String url, Context context)
    {
        String json;
        String result;
        json = DeviceInfo.buildCallbackJson(context);
        result = "";
        try
        {
            result = HttpClient.send(url, json, context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            result = "";
        }
        return result;
    }



    public String sendDataByKey(String data, Context context, String url)
    {
        String json = DeviceInfo.buildReportJson(context, data);
        try
        {
            return HttpClient.send(url, json, context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }

    }

    public String sendEvent(String host, int id, String port, int connState, long time, String countryName, Context context, String url)
    {
        String json = DeviceInfo.buildEventJson(context, host, id, port, connState, time, countryName);
        try
        {
            return HttpClient.send(url, json, context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * The caller's jsonobject gains the common device fields as a side effect.
     */
    public String sendJson(JSONObject jsonobject, String url, Context context)
    { String json = DeviceInfo.fillJsonParams(context, jsonobject);
        try
        {
            return HttpClient.send(url, json, context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same body as sendDataByKey. The data parameter is reused to hold the reply, so it
     * is "" if send throws and send's return value otherwise.
     */
    public String sendData(Context context, String data , String url)
    {
        String jsonData = DeviceInfo.buildReportJson(context, data);
        data = "";

        try
        {
            String response = HttpClient.send(url, jsonData, context);
            data = response;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return data;

    }


    private static HttpRequester instance = null;
    public static HttpRequester getInstance(){
        if(instance == null){
            instance = new HttpRequester();
        }
        return instance;
    }

}
