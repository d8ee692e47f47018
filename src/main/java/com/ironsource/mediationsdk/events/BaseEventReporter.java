/*
 * Base of the reporters, which forwards every event and its data to one EventManager's sendEvent.
 */
package com.ironsource.mediationsdk.events;

import java.util.Map;

abstract class BaseEventReporter {
	private final EventManager manager;

	public BaseEventReporter(EventManager manager) {
		this.manager = manager;
	}

	protected void reportEvent(EventType eventType) {
		// Null data makes sendEvent start from an empty map.
		reportEventWithData(eventType, null);
	}

	protected void reportEventWithData(EventType eventType, Map<String, Object> data) {
		manager.sendEvent(eventType, data);
	}
}
