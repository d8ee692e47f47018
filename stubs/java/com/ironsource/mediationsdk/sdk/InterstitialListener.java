package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/** Stand-in for IronSource's interstitial listener. */
public interface InterstitialListener {
    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdReady();

    void onInterstitialAdClicked();

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdShowSucceeded();
}
