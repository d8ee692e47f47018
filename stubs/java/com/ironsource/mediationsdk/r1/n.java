package com.ironsource.mediationsdk.r1;

/** Stand-in for IronSource's ad placement. */
public class n {
}
