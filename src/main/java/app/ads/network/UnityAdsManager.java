/*
 * Starts the Unity Ads SDK once per process through a singleton and turns its finish events into
 * calls on HomePage's adListener. init is the only public entry; it passes through initSdk to
 * initUnityAds, which registers a listener that mostly logs. Rewarded outcomes are reported, but
 * completion of the "video" placement, which FullScreenAdManager uses for full-screen ads, is not.
 */
package app.ads.network;

import android.content.Context;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

import app.ask.HomePage;
import com.bravilin.shadowsocksr.SpddeyVpnApplication;
import app.Logger;

public class UnityAdsManager {
    private static UnityAdsManager instance;
    private UnityAdsManager(){

    }
    private boolean initialized=false;
    public static UnityAdsManager getInstance(){
        if (instance==null){
            instance=new UnityAdsManager();
        }
        return instance;
    }
    private void initUnityAds(final Context context) {
        Logger.debug("Unity" +" initUnityAd");
        // Passes SpddeyVpnApplication.instance, so the context argument is never used.
        UnityAdsImplementation.initialize(SpddeyVpnApplication.instance, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Logger.log("Unity onUnityAdsError=" + s + "errorCode :" + unityAdsError);
            }
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
                Logger.log("Unity onUnityAdsFinish=" + state + "  "+ placementId);
                // Completion reports success for any placement except "video"; a skip reports
                // unfinished for every placement, including "video"; any other finish state calls
                // nothing.
                switch (state) {
                    case COMPLETED:
                        Logger.log("Unity onUnityAdsFinishCOMPLETED=" + state);
                        if(!placementId.equals("video")) {
                            // adListener may be unset, so each call to it is guarded.
                            if (HomePage.getInstance().adListener != null) {
                                HomePage.getInstance().adListener.onVideoSuccess();
                            }
                        }
                        break;
                    case SKIPPED:
                        if(HomePage.getInstance().adListener!=null) {
                            HomePage.getInstance().adListener.onVideoUnfinished();
                        }
                        break;
                }
            }
            @Override
            public void onUnityAdsReady(String s) {
                Logger.log("Unity onUnityAdsReady=" + s);
            }
            @Override
            public void onUnityAdsStart(String s) {
                Logger.log("Unity onUnityAdsStart=" + s);
            }
        });

    }
    private void initSdk(Context context) {
        initUnityAds(context);
    }
    public void init(Context context){
        if (initialized){
            return;
        }
        // The flag is set before the SDK call, so later calls return early even if that call
        // threw.
        initialized = true;
        initSdk(context);
    }
}
