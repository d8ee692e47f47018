package com.ironsource.mediationsdk.adunit.adapter.data;

/** Stand-in for ironSource's data of one ad instance. */
public class AdInstance {
}
