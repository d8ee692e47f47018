/*
 * Reports loading events: the load request with no fields, then success with its duration, failure
 * with duration, error code and reason, or no fill with duration and error code.
 */
package com.ironsource.mediationsdk.events;

import java.util.HashMap;
import java.util.Map;

public class LoadEventReporter extends BaseEventReporter {
	public LoadEventReporter(EventManager manager) {
		super(manager);
	}

	public void reportLoadAdFailed(long duration, int errorCode, String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("duration", duration);
		data.put("errorCode", errorCode);
		data.put("reason", reason);
		reportEventWithData(EventType.LOAD_AD_FAILED, data);
	}

	public void reportLoadAd() {
		reportEvent(EventType.LOAD_AD);
	}

	/**
	 * No fill carries no reason and has only a provider id, so a mediation-source manager drops
	 * it.
	 */
	public void reportLoadAdNoFill(long duration, int errorCode) {
		Map<String, Object> data = new HashMap<>();
		data.put("duration", duration);
		data.put("errorCode", errorCode);
		reportEventWithData(EventType.LOAD_AD_NO_FILL, data);
	}

	public void reportLoadAdSuccess(long duration) {
		Map<String, Object> data = new HashMap<>();
		data.put("duration", duration);
		reportEventWithData(EventType.LOAD_AD_SUCCESS, data);
	}
}
