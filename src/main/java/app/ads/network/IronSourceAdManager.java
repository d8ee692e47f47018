package app.ads.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ironsource.mediationsdk.g0;
import com.ironsource.mediationsdk.r1.n;
import com.ironsource.mediationsdk.s1.l_2;
import com.ironsource.mediationsdk.s1.s;

import app.ask.HomePage;
import app.Logger;

/**
 * Process-wide singleton. Its flags are written from SDK callbacks and read back by the
 * main-looper handler.
 */
public class IronSourceAdManager {
    private static IronSourceAdManager instance;
    private boolean rewardedVideoReady;
    private boolean interstitialReady;
    private boolean rewardGranted=false;
    /**
     * Created once. The Activity captured on that first call serves every later reload and init
     * message, even when another activity is passed afterwards.
     */
    private Handler handler=null;
    // 1: reload interstitial, 2: init rewarded video, 3: init interstitial
    private Handler getHandler(final Activity activity){
        if(handler==null) {
            handler=new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what){
                        case (1):
                            loadInterstitial(activity);
                            break;
                        case (2):
                            initRewardedVideo(activity);
                            break;
                        case (3):
                            initInterstitial(activity);
                            break;
                    }
                    // Default dispatch still runs after the case. Any other code only gets the
                    // default dispatch.
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }
    private void loadInterstitial(final Activity activity){
        try {
            // An Exception gets one more attempt with the same call. An Error is dropped, so
            // nothing reaches the handler.
            g0.d();
        }catch (Exception e){
            g0.d();
        }catch (Error error){
            ;
        }
    }
    private IronSourceAdManager() {

    }

    public static IronSourceAdManager getInstance() {
        if (instance == null) {
            instance = new IronSourceAdManager();
        }
        return instance;
    }

    /**
     * Type 1 uses the same check as showInterstitial and type 2 the same as showRewardedVideo. Any
     * other type, or an exception, gives false.
     */
    public boolean isReady(int AD_TYPE) {
        if (AD_TYPE == 1) {
            try {
                return g0.c() ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else if (AD_TYPE == 2) {
            try {
                return g0.b() ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * Registers the listener before the load call so load callbacks reach it. Any Exception or
     * Error here is swallowed.
     */
    public void initInterstitial(final Activity activity) {
        try {
            Logger.log("IronSource+  initAd YOUR_IRONSOURCE_APP_KEY");
            g0.a(activity, "YOUR_IRONSOURCE_APP_KEY", g0.a.INTERSTITIAL);
            g0.e(new l_2() {
                @Override
                public void a(com.ironsource.mediationsdk.p1.c ironSourceError) {
                    Logger.log("IronSource+  onInterstitialAdLoadFailed " + ironSourceError.a() + "   " + ironSourceError.b());
                    interstitialReady = false;
                    // Schedules message 1 (loadInterstitial) after 30 s instead of retrying at
                    // once.
                    getHandler(activity).sendEmptyMessageDelayed(1,30000);
                }
                @Override
                public void c() {
                    Logger.log("IronSource+  onInterstitialAdReady");
                    interstitialReady = true;
                }
                @Override
                public void onInterstitialAdClicked() {
                    Logger.log("IronSource+  onInterstitialAdClicked");
                }

                @Override
                public void j() {
                    Logger.log("IronSource+  onInterstitialAdOpened");

                }

                @Override
                public void g() {
                    Logger.log("IronSource+  onInterstitialAdClosed");
                    interstitialReady = false;
                    HomePage.getInstance().adListener.onAdClosed();
                    // Reloads right after close so the next request finds an ad ready.
                    getHandler(activity).sendEmptyMessage(1);
                }

                @Override
                public void f(com.ironsource.mediationsdk.p1.c ironSourceError) {
                    Logger.log("IronSource+  onInterstitialAdShowFailed "+ironSourceError.a()+"   "+ironSourceError.b());
                    interstitialReady=false;
                    getHandler(activity).sendEmptyMessageDelayed(1,30000);
                }

                @Override
                public void l() {
                    Logger.log("IronSource+  onInterstitialAdShowSucceeded");

                }
            });
            g0.d();
        }catch (Exception e){
        }catch (Error error){
            ;
        }
    }
    public void initRewardedVideo(final Activity activity){
        try {
            Logger.log("IronSource+  InitVideo YOUR_IRONSOURCE_APP_KEY");
            g0.a(activity, "YOUR_IRONSOURCE_APP_KEY", g0.a.REWARDED_VIDEO);
            g0.f(new s() {
                @Override
                public void i() {
                    Logger.log("IronSource+  onRewardedVideoAdOpened");

                }

                @Override
                public void h() {
                    Logger.log("IronSource+  onRewardedVideoAdClosed");
                    rewardedVideoReady=false;
                    // A close reports completed only when this showing granted its reward.
                    if (rewardGranted){
                        rewardGranted=false;
                        HomePage.getInstance().adListener.onVideoSuccess();

                    }else {
                        HomePage.getInstance().adListener.onVideoUnfinished();
                    }

                }

                @Override
                public void d(com.ironsource.mediationsdk.p1.c ironSourceError) {
                    Logger.log("IronSource+  onRewardedVideoAdShowFailed");
                    rewardedVideoReady=false;
                    // Re-runs initRewardedVideo 30 s after a failed show, through message 2.
                    getHandler(activity).sendEmptyMessageDelayed(2,30000);
                }

                @Override
                public void k(boolean b) {
                    Logger.log("IronSource+  onRewardedVideoAvailabilityChanged"+b);
                    if (!b){
                        // Only losing availability schedules work, a re-init after 5 s. Becoming
                        // available schedules nothing.
                        getHandler(activity).sendEmptyMessageDelayed(2,5000);
                    }
                }

                @Override
                public void n(n placement) {
                    Logger.log("IronSource+  onRewardedVideoAdRewarded");
                    rewardGranted=true;
                }

                @Override
                public void p(n placement) {
                    Logger.log("IronSource+  onRewardedVideoAdClicked");
                }
            });
        }catch (Exception e){
        }catch (Error error){
            ;
        }
    }
    public void showRewardedVideo(Context mContext, int position) {
        try {
            // Shows only when the type 2 readiness check passes. Otherwise nothing happens and the
            // caller is not told. mContext and position are not used.
            if (g0.b()) {
                g0.g();
            }
        }catch (Exception e){
        }catch (Error error){
            ;
        }
    }
    public void showInterstitial() {
        try {
            // Same check as isReady(1). When it is false the call does nothing.
            if (g0.c()) {
                g0.h(null);
            }
        }catch (Exception e){
        }catch (Error error){
            ;
        }
    }
}
