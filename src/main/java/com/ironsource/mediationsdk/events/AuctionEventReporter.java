/*
 * Reports auction events to the EventManager: the request, the request and result waterfalls, and
 * success or failure with the elapsed duration. Each call builds a fresh map, so sendEvent can add
 * the data provider's fields to it without touching other reports.
 */
package com.ironsource.mediationsdk.events;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AuctionEventReporter extends BaseEventReporter {
	public AuctionEventReporter(EventManager manager) {
		super(manager);
	}

	public void reportAuctionFailed(long duration, int errorCode, String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("duration", duration);
		data.put("errorCode", errorCode);
		// A null or empty reason is left out, so the event then carries only duration and
		// errorCode.
		if (!TextUtils.isEmpty(reason)) {
			data.put("reason", reason);
		}
		reportEventWithData(EventType.AUCTION_FAILED, data);
	}

	public void reportAuctionRequest() {
		reportEvent(EventType.AUCTION_REQUEST);
	}

	public void reportAuctionRequestWaterfall(String waterfall) {
		Map<String, Object> data = new HashMap<>();
		// The waterfall string travels under the generic "ext1" key.
		data.put("ext1", waterfall);
		reportEventWithData(EventType.AUCTION_REQUEST_WATERFALL, data);
	}

	public void reportAuctionResultWaterfall(String waterfall) {
		Map<String, Object> data = new HashMap<>();
		data.put("ext1", waterfall);
		reportEventWithData(EventType.AUCTION_RESULT_WATERFALL, data);
	}

	public void reportAuctionSuccess(long duration) {
		Map<String, Object> data = new HashMap<>();
		data.put("duration", duration);
		reportEventWithData(EventType.AUCTION_SUCCESS, data);
	}
}
