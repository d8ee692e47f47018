package com.ironsource.mediationsdk.model;

/** Stand-in for ironSource's settings of one ad network. */
public class ProviderSettings {
    private final String providerName;

    public ProviderSettings(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }
}
