package com.unity3d.ads;

/** Stand-in for Unity Ads 3: the states its listener is told. */
public class UnityAds {
    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }
}
