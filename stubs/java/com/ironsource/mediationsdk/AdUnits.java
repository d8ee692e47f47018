package com.ironsource.mediationsdk;

/** Stand-in for ironSource's ad units. */
public class AdUnits {
    public enum AdUnit { INTERSTITIAL, REWARDED_VIDEO, OFFERWALL }
}
