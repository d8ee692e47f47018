package com.ironsource.mediationsdk.adapter.network;

import android.content.Context;

import java.util.Map;

/**
 * Supplies additional key-value data that depends on the given context.
 */
public interface ExtraDataProvider {
	/**
	 * Returns extra data.
	 *
	 * @param ctx - context.
	 * @return Map of keys and its values.
	 */
	Map<String, Object> getExtraData(Context ctx);
}
