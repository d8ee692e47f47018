/*
 * Turns typed events into logged EventMessages for one ad unit. The constructor picks a publisher
 * from the ad unit, builds the table that maps each EventType to a mediation id and a provider id,
 * and only then creates the five reporters, which all call back into sendEvent. sendEvent resolves
 * the id for this manager's source and drops the event when that id is -1. Otherwise it merges the
 * data provider's fields into the reporter's map and hands a JSON message to the publisher. Only
 * interstitial managers resolve ids, so managers for other ad units log nothing.
 */
package com.ironsource.mediationsdk.events;

import com.ironsource.mediationsdk.AdUnits.AdUnit;
import com.ironsource.mediationsdk.analytics.DefaultEventPublisher;
import com.ironsource.mediationsdk.analytics.EventPublisher;
import com.ironsource.mediationsdk.analytics.RewardedEventPublisher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sdk.events.model.EventMessage;

public class EventManager {

	private Map<EventType, EventManager.EventConfig> eventConfigs;
	private EventPublisher sender;
	/**
	 * Optional: when it is null, events carry only the reporter's own fields.
	 */
	private EventDataProvider dataProvider;
	private AdUnit adType;
	private EventManager.EventSource source;
	public InitEventReporter initEvents;
	public LoadEventReporter loadEvents;
	public AuctionEventReporter auctionEvents;
	public AdEventReporter adEvents;
	public TroubleshootEventReporter troubleshootEvents;

	public EventManager(AdUnit adType, EventManager.EventSource source, EventDataProvider dataProvider) {
		this.adType = adType;
		this.source = source;
		this.dataProvider = dataProvider;
		// The sender and the table must exist before the reporters below are created, since any
		// report goes straight to sendEvent.
		this.initSender(adType);
		this.init();
		this.initEvents = new InitEventReporter(this);
		this.loadEvents = new LoadEventReporter(this);
		this.auctionEvents = new AuctionEventReporter(this);
		this.adEvents = new AdEventReporter(this);
		this.troubleshootEvents = new TroubleshootEventReporter(this);
	}

	private void initSender(AdUnit adType) {
		// Rewarded video and offerwall share the RewardedEventPublisher singleton, and every other
		// ad unit, interstitial included, uses the DefaultEventPublisher singleton. A null adType
		// throws here, because equals is called on it.
		if (!adType.equals(AdUnit.REWARDED_VIDEO) && !adType.equals(AdUnit.OFFERWALL)) {
			this.sender = DefaultEventPublisher.getInstance();
		} else {
			this.sender = RewardedEventPublisher.getInstance();
		}

	}

	/**
	 * Returns -1 unless this manager is for interstitials; for LOAD_AD with source PROVIDER it
	 * returns 2002. For a type missing from the table, get returns null, and the resulting
	 * exception is printed before -1 is returned.
	 */
	private int getEventId(EventType eventType) {
		try {
			if (AdUnit.INTERSTITIAL.equals(this.adType)) {
				return this.eventConfigs.get(eventType).getId(this.source);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	void init() {
		this.initEventConfigs();
	}

	/**
	 * Each entry is (mediation id, provider id), with -1 meaning the event has no id for that
	 * source. So SESSION_CAPPED (-1, 2401) is sent only by a provider-source manager and
	 * INIT_STARTED (82312, -1) only by a mediation one. The troubleshoot entries carry the same id
	 * for both sources. Calling this again replaces the table with a new map.
	 */
	void initEventConfigs() {
		this.eventConfigs = new HashMap<>();
		this.eventConfigs.put(EventType.INIT_STARTED, new EventManager.EventConfig(82312, -1));
		this.eventConfigs.put(EventType.INIT_ENDED, new EventManager.EventConfig(82313, -1));
		this.eventConfigs.put(EventType.SESSION_CAPPED, new EventManager.EventConfig(-1, 2401));
		this.eventConfigs.put(EventType.PLACEMENT_CAPPED, new EventManager.EventConfig(2400, -1));
		this.eventConfigs.put(EventType.AUCTION_REQUEST, new EventManager.EventConfig(2000, -1));
		this.eventConfigs.put(EventType.AUCTION_SUCCESS, new EventManager.EventConfig(2301, -1));
		this.eventConfigs.put(EventType.AUCTION_FAILED, new EventManager.EventConfig(2300, -1));
		this.eventConfigs.put(EventType.AUCTION_REQUEST_WATERFALL, new EventManager.EventConfig(2310, -1));
		this.eventConfigs.put(EventType.AUCTION_RESULT_WATERFALL, new EventManager.EventConfig(2311, -1));
		this.eventConfigs.put(EventType.INIT_SUCCESS, new EventManager.EventConfig(-1, 2205));
		this.eventConfigs.put(EventType.INIT_FAILED, new EventManager.EventConfig(-1, 2206));
		this.eventConfigs.put(EventType.SHOW_AD_SUCCESS, new EventManager.EventConfig(-1, 2202));
		this.eventConfigs.put(EventType.AD_OPENED, new EventManager.EventConfig(-1, 2005));
		this.eventConfigs.put(EventType.AD_CLOSED, new EventManager.EventConfig(-1, 2204));
		this.eventConfigs.put(EventType.AD_CLICKED, new EventManager.EventConfig(-1, 2006));
		this.eventConfigs.put(EventType.LOAD_AD, new EventManager.EventConfig(2001, 2002));
		this.eventConfigs.put(EventType.LOAD_AD_SUCCESS, new EventManager.EventConfig(2004, 2003));
		this.eventConfigs.put(EventType.LOAD_AD_FAILED, new EventManager.EventConfig(2110, 2200));
		this.eventConfigs.put(EventType.LOAD_AD_NO_FILL, new EventManager.EventConfig(-1, 2213));
		this.eventConfigs.put(EventType.SHOW_AD, new EventManager.EventConfig(2100, 2201));
		this.eventConfigs.put(EventType.SHOW_AD_FAILED, new EventManager.EventConfig(2111, 2203));
		this.eventConfigs.put(EventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, new EventManager.EventConfig(82010, 82010));
		this.eventConfigs.put(EventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, new EventManager.EventConfig(82011, 82011));
		this.eventConfigs.put(EventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventManager.EventConfig(82040, 82040));
		this.eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventManager.EventConfig(82050, 82050));
		this.eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventManager.EventConfig(82051, 82051));
		this.eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventManager.EventConfig(82060, 82060));
		this.eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventManager.EventConfig(82061, 82061));
		this.eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventManager.EventConfig(82070, 82070));
		this.eventConfigs.put(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventManager.EventConfig(82071, 82071));
		this.eventConfigs.put(EventType.TROUBLESHOOT_INTERNAL_ERROR, new EventManager.EventConfig(82072, 82072));
		this.eventConfigs.put(EventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, new EventManager.EventConfig(88000, 88000));
		this.eventConfigs.put(EventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventManager.EventConfig(88001, 88001));
	}

	protected void sendEvent(EventType eventType, Map<String, Object> data) {
		int eventId = this.getEventId(eventType);
		if (-1 != eventId) {
			// Reporters without fields pass null, and an empty map is created so that provider
			// fields can still be merged.
			if (data == null) {
				data = new HashMap<>();
			}

			// When a provider is set, getEventData must return a map, because putAll on null
			// throws.
			if (this.dataProvider != null) {
				// putAll overwrites keys the reporter already set, so provider fields win on a
				// clash, and the caller's map is changed in place.
				data.putAll(this.dataProvider.getEventData(eventType));
			}

			// The map becomes a JSONObject inside an EventMessage tagged with the resolved id,
			// then goes to the publisher chosen in initSender.
			EventMessage message = new EventMessage(eventId, new JSONObject(data));
			this.sender.logEvent(message);
		}
	}

	/**
	 * Pair of ids for one event type, and getId picks one by source.
	 */
	private class EventConfig {
		private int mediationId;
		private int providerId;

		public EventConfig(int mediationId, int providerId) {
			this.mediationId = mediationId;
			this.providerId = providerId;
		}

		int getId(EventManager.EventSource source) {
			// Any source other than MEDIATION, null included, yields providerId.
			return EventSource.MEDIATION.equals(source) ? this.mediationId : this.providerId;
		}
	}

	/**
	 * Chosen per manager at construction, it decides which id column of the table applies.
	 */
	public enum EventSource {
		MEDIATION,
		PROVIDER
	}
}
