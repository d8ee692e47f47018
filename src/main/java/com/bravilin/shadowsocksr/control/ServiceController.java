/*
 * Gives the app's activities static entry points to configure, start, stop and watch the proxy
 * connection through one shared ServiceClient and one AdListener. init must run first, because
 * every method that uses service or callback dereferences the objects that init stores; a second
 * init replaces both. handleState turns state 2 into connected = true plus onConnectSuccess, and
 * destroy clears the configuration, resets the flag and reports disconnect.
 */
package com.bravilin.shadowsocksr.control;

import android.app.Activity;
import android.content.Intent;

import app.Logger;
import app.connect.SpeedTracker;
import app.listener.AdListener;

public class ServiceController {
    /**
     * This field is public and static, so any code can read or write it; within this class only
     * handleState(2) sets it to true and only destroy sets it to false.
     */
    public static boolean connected = false;
    private static ServiceClient service;
    private static AdListener callback;

    public static void configure(Activity context, String proxy, int port, String password, String method) {
        // The password is written to the log as asterisks, so it stays out of the log while the
        // other settings appear.
        Logger.log("configService------" + proxy + " " + port + " " + "***" +" " + method);
        service.applyConfig(context, proxy, port, password, method);
    }

    public static void init(Activity context, AdListener callback) {

        ServiceController.callback = callback;
        service = new ServiceClient();
        service.attachBaseContext(context);
        service.reconnect();
    }

    public static boolean isConnected(){
        return connected;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        Logger.log("requestCode =" + requestCode + " resultCode= " + resultCode);
        service.onActivityResult(requestCode, resultCode, data);
    }

    public static void detach(Activity activity){
        service.detach(activity);
    }

    public static void resetState(){
        service.resetState();
    }

    public static void stopProxy(){
        service.stopProxy();
    }

    public static void startProxy(){
        service.startProxy();
    }

    public static void bindService(Activity context){
        service.prepareVpn(context);
    }

    public static void destroy(){
        Logger.log("destory:StopSSR");
        service.clearConfig();
        connected = false;
        callback.disconnect();
    }

    public static void reportTraffic(long out, long in, String address){
        SpeedTracker.getInstance().recordTraffic(out,in,address);
    }

    public static void release(){
        callback.onConnectFail();
    }

    // state codes reported by the service
    public static void handleState(int state){
        // Codes 1, 3 and 4 are only logged; a disconnect report here leaves connected unchanged
        // and does not notify callback. Any other code does nothing.
        switch (state){
            case 3:
                Logger.log("stop disconnect");
                break;
            case 4:
                Logger.log("disconnected");
                break;
            case 1:
                Logger.log("start connect");
                break;
            case 2:
                Logger.log("connected");
                connected = true;
                callback.onConnectSuccess();
                break;
        }
    }

}
