/*
 * Base for classes that load, check and show one ad unit's ads through a network adapter,
 * reporting to a FullScreenAdListener. The stored ad unit and provider settings serve only the
 * adapter lookup.
 */
package com.ironsource.mediationsdk.adapter.network;

import android.app.Activity;

import com.ironsource.mediationsdk.AdapterFactory;
import com.ironsource.mediationsdk.AdUnits.AdUnit;
import com.ironsource.mediationsdk.adapter.ad.FullScreenAdListener;
import com.ironsource.mediationsdk.adunit.adapter.data.AdInstance;
import com.ironsource.mediationsdk.model.ProviderSettings;

/**
 * Class, which describes entity that should work with ad network adapters.
 */
public abstract class AdapterController<T extends NetworkAdapter> {

	private final AdUnit adType;
	private final ProviderSettings config;

	public AdapterController(AdUnit adType, ProviderSettings config) {
		this.adType = adType;
		this.config = config;
	}

	public abstract void showAd(AdInstance instance, Activity activity, FullScreenAdListener listener);

	public T createAdapter() {
		// Looks the adapter up through the AdapterFactory singleton, and a null result is returned
		// as null. The cast is unchecked, so an adapter that is not a T fails only where the
		// caller uses it as T.
		NetworkAdapter adapter = AdapterFactory.getInstance().getAdapter(config,
				adType);
		return adapter != null ? (T) adapter : null;
	}

	public abstract boolean isAdAvailable(AdInstance instance);

	public abstract void loadAd(AdInstance instance, FullScreenAdListener listener);
}
