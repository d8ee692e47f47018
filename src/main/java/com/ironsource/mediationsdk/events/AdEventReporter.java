/*
 * Reports ad display and interaction events through the shared EventManager. Each placement method
 * puts the placement name under the "placement" key in a fresh map and sends it with its event
 * type. sendEvent then adds the data provider's fields and logs the event only if the manager
 * resolves an id for it.
 */
package com.ironsource.mediationsdk.events;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter extends BaseEventReporter {
	public AdEventReporter(EventManager manager) {
		super(manager);
	}

	public void reportAdClicked(String placement) {
		Map<String, Object> data = new HashMap<>();
		data.put("placement", placement);
		reportEventWithData(EventType.AD_CLICKED, data);
	}

	public void reportAdClosed(String placement) {
		Map<String, Object> data = new HashMap<>();
		data.put("placement", placement);
		reportEventWithData(EventType.AD_CLOSED, data);
	}

	public void reportAdOpened(String placement) {
		Map<String, Object> data = new HashMap<>();
		data.put("placement", placement);
		reportEventWithData(EventType.AD_OPENED, data);
	}

	public void reportPlacementCapped(String placement) {
		Map<String, Object> data = new HashMap<>();
		data.put("placement", placement);
		reportEventWithData(EventType.PLACEMENT_CAPPED, data);
	}

	/**
	 * Sends no fields of its own, so the message carries only what the EventDataProvider supplies.
	 */
	public void reportSessionCapped() {
		reportEvent(EventType.SESSION_CAPPED);
	}

	public void reportShowAd(String placement) {
		Map<String, Object> data = new HashMap<>();
		data.put("placement", placement);
		reportEventWithData(EventType.SHOW_AD, data);
	}

	/**
	 * Adds errorCode and reason beside the placement, and unlike the auction reporter it stores
	 * reason even when it is empty or null.
	 */
	public void reportShowAdFailed(String placement, int errorCode, String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("placement", placement);
		data.put("errorCode", errorCode);
		data.put("reason", reason);
		reportEventWithData(EventType.SHOW_AD_FAILED, data);
	}

	public void reportShowAdSuccess(String placement) {
		Map<String, Object> data = new HashMap<>();
		data.put("placement", placement);
		reportEventWithData(EventType.SHOW_AD_SUCCESS, data);
	}
}
