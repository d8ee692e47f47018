/*
 * Reports the start of initialization with no fields and its end with the elapsed duration. Both
 * types have only a mediation id, so a provider-source manager drops them.
 */
package com.ironsource.mediationsdk.events;

import java.util.HashMap;
import java.util.Map;

public class InitEventReporter extends BaseEventReporter {
	public InitEventReporter(EventManager manager) {
		super(manager);
	}

	public void reportInitEnded(long duration) {
		Map<String, Object> data = new HashMap<>();
		data.put("duration", duration);
		reportEventWithData(EventType.INIT_ENDED, data);
	}

	public void reportInitStarted() {
		reportEvent(EventType.INIT_STARTED);
	}
}
