/*
 * Gives adapters a no-op setEnabled, while subclasses still implement every NetworkAdapter method.
 */
package com.ironsource.mediationsdk.adapter;

import com.ironsource.mediationsdk.adapter.network.NetworkAdapter;

public abstract class BaseAdapter implements NetworkAdapter, AdapterCallback {
	@Override
	public void setEnabled(boolean enabled) {

	}
}
