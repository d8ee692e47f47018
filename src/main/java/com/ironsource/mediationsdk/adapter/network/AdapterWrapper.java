/*
 * Holds the network adapter passed at construction and returns it unchanged from getAdapter.
 */
package com.ironsource.mediationsdk.adapter.network;

import com.ironsource.mediationsdk.model.ProviderSettings;

/**
 * Wrapper class for ad networks adapters.
 */
public class AdapterWrapper {

	NetworkAdapter adapter;

	public AdapterWrapper(NetworkAdapter networkAdapter, ProviderSettings settings) {
		adapter = networkAdapter;
	}

	public NetworkAdapter getAdapter() {
		return adapter;
	}
}
