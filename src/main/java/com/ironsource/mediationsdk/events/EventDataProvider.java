/*
 * Supplies common fields that EventManager merges into each event it sends.
 */
package com.ironsource.mediationsdk.events;

import java.util.Map;

public interface EventDataProvider {
	Map<String, Object> getEventData(EventType eventType);
}
