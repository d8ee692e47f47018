/*
 * Declares a single callback that receives an enabled flag.
 */
package com.ironsource.mediationsdk.adapter;

public interface AdapterCallback {
	void setEnabled(boolean enabled);
}
