/*
 * Contract for a network adapter: it reports its name and version, and initializes for an
 * AdInstance, with the outcome sent to an AdapterInitListener.
 */
package com.ironsource.mediationsdk.adapter.network;

import android.content.Context;

import com.ironsource.mediationsdk.adapter.ad.AdapterInitListener;
import com.ironsource.mediationsdk.adunit.adapter.data.AdInstance;

public interface NetworkAdapter {
	String getAdapterVersion();

	void initialize(AdInstance instance, Context context, AdapterInitListener listener);

	String getName();
}
