/*
 * Marker listener type for full-screen ads that adds nothing to NetworkAdListener.
 */
package com.ironsource.mediationsdk.adapter.ad;

import com.ironsource.mediationsdk.adapter.network.listener.NetworkAdListener;

public interface FullScreenAdListener extends NetworkAdListener {
}
