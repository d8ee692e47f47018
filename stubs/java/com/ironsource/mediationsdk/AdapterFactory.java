package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.adapter.network.NetworkAdapter;
import com.ironsource.mediationsdk.model.ProviderSettings;

/** Stand-in for ironSource's adapter repository: no ad network adapter is installed here. */
public class AdapterFactory {
    private static final AdapterFactory instance = new AdapterFactory();

    public static AdapterFactory getInstance() {
        return instance;
    }

    /** Null: there is no adapter for any network or ad unit. */
    public NetworkAdapter getAdapter(ProviderSettings settings, AdUnits.AdUnit adUnit) {
        return null;
    }
}
