package com.unity3d.services.ads;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Stand-in for Unity Ads 3: no ad network here. Once initialised, its placements are ready, and
 * showing one plays it to the end at once.
 */
public class UnityAdsImplementation {
    private static IUnityAdsListener listener;

    public static void initialize(Context context, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        listener.onUnityAdsReady("video");
        listener.onUnityAdsReady("rewardedVideo");
    }

    public static boolean isReady() {
        return listener != null;
    }

    /**
     * Ignores the placement id, unlike Unity Ads, which checks it.
     */
    public static boolean isReady(String placementId) {
        return listener != null;
    }

    public static void show(Activity activity, String placementId) {
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, UnityAds.FinishState.COMPLETED);
        }
    }
}
