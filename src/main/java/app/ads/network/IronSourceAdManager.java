/*
 * Wraps the IronSource SDK in a lazily created singleton that sets up the interstitial and
 * rewarded video units, reports whether they are ready and shows them. Each init method registers
 * a listener whose callbacks log events, pass closes and reward outcomes to HomePage's adListener,
 * and schedule reloads or re-inits through one main-looper Handler shared by both units. The
 * interstitial is loaded right after init, again as soon as it closes, and 30 s after a failure.
 * The rewarded unit is re-initialised 5 s after it becomes unavailable or 30 s after a show fails.
 * Most SDK calls sit in try blocks that swallow failures.
 */
package app.ads.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import app.ask.HomePage;
import app.Logger;

public class IronSourceAdManager {
    private static IronSourceAdManager instance;
    private boolean rewardedVideoReady;
    private boolean interstitialReady;
    private boolean rewardGranted=false;
    /**
     * getHandler creates this on first use and then reuses it, so every later message runs with
     * the activity from that first call.
     */
    private Handler handler=null;
    // 1: reload interstitial, 2: init rewarded video, 3: init interstitial
    private Handler getHandler(final Activity activity){
        if(handler==null) {
            // Bound to the main looper, so reloads and re-inits run on the UI thread whatever
            // thread the SDK callback came from.
            handler=new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    // Unknown codes match no case; super.dispatchMessage still runs afterwards, so
                    // a message callback or handleMessage is not skipped.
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
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }
    private void loadInterstitial(final Activity activity){
        // If the first request throws an Exception it is retried once; an Error is ignored.
        try {
            IronSource.loadInterstitial();
        }catch (Exception e){
            IronSource.loadInterstitial();
        }catch (Error error){
            ;
        }
    }
    private IronSourceAdManager() {

    }

    /**
     * Lazily creates the single instance on first call; all callers share its flags and handler.
     */
    public static IronSourceAdManager getInstance() {
        if (instance == null) {
            instance = new IronSourceAdManager();
        }
        return instance;
    }

    /**
     * Code 1 asks the SDK about the interstitial and 2 about the rewarded video; any other code,
     * or an Exception from the SDK, gives false. The SDK is queried directly rather than the
     * fields the listeners set.
     */
    public boolean isReady(int adType) {
        if (adType == 1) {
            try {
                return IronSource.isInterstitialReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else if (adType == 2) {
            try {
                return IronSource.isRewardedVideoAvailable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    public void initInterstitial(final Activity activity) {
        try {
            Logger.log("IronSource+  initAd YOUR_IRONSOURCE_APP_KEY");
            // Initialises the SDK for the interstitial unit only; initRewardedVideo makes its own
            // init call for the rewarded unit.
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    Logger.log("IronSource+  onInterstitialAdLoadFailed " + ironSourceError.getErrorCode() + "   " + ironSourceError.getErrorMessage());
                    interstitialReady = false;
                    // Message 1 after 30000 ms retries the load, so a failure that persists is
                    // retried every 30 s.
                    getHandler(activity).sendEmptyMessageDelayed(1,30000);
                }
                @Override
                public void onInterstitialAdReady() {
                    Logger.log("IronSource+  onInterstitialAdReady");
                    interstitialReady = true;
                }
                @Override
                public void onInterstitialAdClicked() {
                    Logger.log("IronSource+  onInterstitialAdClicked");
                }

                @Override
                public void onInterstitialAdOpened() {
                    Logger.log("IronSource+  onInterstitialAdOpened");

                }

                @Override
                public void onInterstitialAdClosed() {
                    Logger.log("IronSource+  onInterstitialAdClosed");
                    interstitialReady = false;
                    // Tells the home page the ad closed, then message 1 requests the next
                    // interstitial at once.
                    HomePage.getInstance().adListener.onAdClosed();
                    getHandler(activity).sendEmptyMessage(1);
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    Logger.log("IronSource+  onInterstitialAdShowFailed "+ironSourceError.getErrorCode()+"   "+ironSourceError.getErrorMessage());
                    interstitialReady=false;
                    getHandler(activity).sendEmptyMessageDelayed(1,30000);
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    Logger.log("IronSource+  onInterstitialAdShowSucceeded");

                }
            });
            // The first load is requested only after the listener is set, so its ready or failed
            // callback reaches this listener.
            IronSource.loadInterstitial();
        }catch (Exception e){
        }catch (Error error){
            ;
        }
    }
    public void initRewardedVideo(final Activity activity){
        try {
            Logger.log("IronSource+  InitVideo YOUR_IRONSOURCE_APP_KEY");
            // No explicit load is requested for rewarded video; the availability callback below
            // drives re-initialisation.
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.log("IronSource+  onRewardedVideoAdOpened");

                }

                @Override
                public void onRewardedVideoAdClosed() {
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
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    Logger.log("IronSource+  onRewardedVideoAdShowFailed");
                    rewardedVideoReady=false;
                    // Message 2 re-runs this whole method after 30 s, calling init again and
                    // installing a fresh listener.
                    getHandler(activity).sendEmptyMessageDelayed(2,30000);
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    Logger.log("IronSource+  onRewardedVideoAvailabilityChanged"+available);
                    if (!available){
                        // Only a change to unavailable schedules a re-init, after 5 s; becoming
                        // available just logs.
                        getHandler(activity).sendEmptyMessageDelayed(2,5000);
                    }
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Logger.log("IronSource+  onRewardedVideoAdRewarded");
                    // Kept until the close callback, which turns it into onVideoSuccess and clears
                    // it.
                    rewardGranted=true;
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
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
            // Shows only when the SDK reports a rewarded video available; otherwise nothing
            // happens and no listener is told.
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo();
            }
        }catch (Exception e){
        }catch (Error error){
            ;
        }
    }
    public void showInterstitial() {
        try {
            // The interstitial follows the same pattern: no show and no callback when the SDK is
            // not ready.
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial(null);
            }
        }catch (Exception e){
        }catch (Error error){
            ;
        }
    }
}
