/*
 * Receives the outcome of an adapter's initialization: success, or an error code with a message.
 */
package com.ironsource.mediationsdk.adapter.ad;

public interface AdapterInitListener {
	void onSuccess();

	void onFailure(int errorCode, String message);
}
