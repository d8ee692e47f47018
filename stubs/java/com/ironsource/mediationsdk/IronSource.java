package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Stand-in for the IronSource SDK's entry point: no ad network here. An interstitial fills when
 * loaded and a rewarded video once initialised; showing one calls its listener at once (opened,
 * rewarded, closed).
 */
public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static boolean interstitialLoaded;
    private static boolean rewardedAvailable;

    public static void init(Activity activity, String appKey, AD_UNIT unit) {
        if (unit == AD_UNIT.REWARDED_VIDEO) {
            rewardedAvailable = true;
            if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAvailabilityChanged(true);
            }
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
        listener.onRewardedVideoAvailabilityChanged(rewardedAvailable);
    }

    /**
     * Ready at once, with no fetch, unlike IronSource, which loads asynchronously and can report a
     * load failure.
     */
    public static void loadInterstitial() {
        interstitialLoaded = true;
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdReady();
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialLoaded;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    /**
     * Fires opened, show-succeeded and closed back to back; IronSource calls them as a shown ad
     * opens and closes.
     */
    public static void showInterstitial(String placementName) {
        if (interstitialLoaded && interstitialListener != null) {
            interstitialLoaded = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        }
    }

    public static void showRewardedVideo() {
        if (rewardedAvailable && rewardedListener != null) {
            Placement placement = new Placement();
            rewardedListener.onRewardedVideoAdOpened();
            rewardedListener.onRewardedVideoAdRewarded(placement);
            rewardedListener.onRewardedVideoAdClosed();
        }
    }
}
