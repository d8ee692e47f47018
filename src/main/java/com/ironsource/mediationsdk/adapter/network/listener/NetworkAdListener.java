/*
 * Callbacks an adapter fires for one ad: load success or error, show failure tagged with the ad
 * format, and the shown, opened, clicked and closed events.
 */
package com.ironsource.mediationsdk.adapter.network.listener;

import com.ironsource.mediationsdk.adunit.adapter.data.AdFormat;

public interface NetworkAdListener {
	void onError(int errorCode, String message);

	void onAdLoaded();

	void onShowFailed(AdFormat format, int errorCode, String message);

	void onAdShown();

	void onAdClicked();

	void onAdClosed();

	void onAdOpened();
}
