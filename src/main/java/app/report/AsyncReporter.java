/*
 * Sends a JSON report on ServerLogger's shared thread pool. The worker adds the device language,
 * signs the parameters, posts them to the configured server up to three times, and saves them
 * through ServerLogger unless the server confirms with status 1. reportAsync does nothing when the
 * pool is null.
 */
package app.report;

import android.content.Context;
import android.os.Build;

import app.Logger;
import app.analytics.ServerLogger;
import app.config.AppConfig;

import lib.security.RequestSigner;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class AsyncReporter {

    public AsyncReporter(){

    }
    private static AsyncReporter instance = null;
    public static AsyncReporter getInstance(){
        if(instance == null){
            instance = new AsyncReporter();
        }
        return instance ;
    }

    public void reportAsync(Context context,JSONObject params){
        ExecutorService threadPool = ServerLogger.threadPool;
        if(threadPool == null) return ;
        threadPool.execute(new ReportThread(context,params));
    }

    /**
     * Extends Thread but is only handed to the executor as a task, so run executes on a pool
     * thread and no separate thread is started.
     */
    private   class ReportThread extends Thread{
        Context context; JSONObject params;
        public ReportThread(Context con,JSONObject obj){
            this.context = con;
            this.params = obj;

        }
        @Override
        public void run() {
            super.run();
            try {
                Logger.log("checkHostAndPort---------------->"+params.toString());
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = this.context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = this.context.getResources().getConfiguration().locale;
                }
                // Builds a tag such as "en-US" from the first configured locale; a locale with no
                // country gives "en-".
                String language = locale.getLanguage() + "-" + locale.getCountry();
                this.params.put("lang", language);
                // lang is put before sign is called, so the params passed to the signer already
                // include it.
                RequestSigner.getInstance().sign(this.context, this.params);
                String reply = "";
                // try up to 3 times until a non-empty response arrives
                for (int i = 0; i < 3; i++) {
                    reply = HttpClient.send(AppConfig.getInstance().getServerUrl(), this.params.toString(), this.context);
                    // A null or empty reply counts as a failure and leads to another try. After
                    // three tries, the last reply is kept.
                    if (reply != null && !"".equals(reply)) {
                        break;
                    }
                }
                Logger.log("logEvent : sendPostServer = " + reply);
                // Only a reply whose status is 1 returns early. An empty reply, a missing or
                // different status, or any exception falls through to saveLog.
                if (!"".equals(reply)) {
                    JSONObject obj = new JSONObject(reply);
                    if (obj.has("status")) {
                        if (obj.getInt("status") == 1) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log("checkHostAndPort---------------->" + e);
                e.printStackTrace();
            }
            // not confirmed by the server: keep the log for later
            ServerLogger.getInstance().saveLog(this.params);

        }
    }
}
