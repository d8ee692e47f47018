package com.ironsource.mediationsdk.adunit.adapter.data;

/** Stand-in for ironSource's ad formats. */
public enum AdFormat { INTERSTITIAL, REWARDED_VIDEO }
