package com.ironsource.mediationsdk.model;

/** Stand-in for ironSource's settings of one ad network. */
public class ProviderSettings {
}
