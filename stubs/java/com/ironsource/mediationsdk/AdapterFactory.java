package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.adapter.network.NetworkAdapter;
import com.ironsource.mediationsdk.model.ProviderSettings;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for ironSource's adapter repository: the adapters registered per network and ad unit. */
public class AdapterFactory {
    private static final AdapterFactory instance = new AdapterFactory();
    private final Map<String, NetworkAdapter> adapters = new HashMap<>();

    public static AdapterFactory getInstance() {
        return instance;
    }

    public void register(String providerName, AdUnits.AdUnit adUnit, NetworkAdapter adapter) {
        adapters.put(providerName + "/" + adUnit, adapter);
    }

    /** Null when no adapter is registered for the network and ad unit. */
    public NetworkAdapter getAdapter(ProviderSettings settings, AdUnits.AdUnit adUnit) {
        return adapters.get(settings.getProviderName() + "/" + adUnit);
    }
}
