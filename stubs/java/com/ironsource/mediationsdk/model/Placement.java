package com.ironsource.mediationsdk.model;

/** Stand-in for IronSource's ad placement. */
public class Placement {
}
