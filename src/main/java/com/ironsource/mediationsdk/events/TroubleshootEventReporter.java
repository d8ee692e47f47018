/*
 * Reports troubleshooting events to the EventManager, most as a single "reason" string under one
 * event type per method. The troubleshoot entries in EventManager's table give the same id to both
 * sources, so the event source does not filter them out.
 */
package com.ironsource.mediationsdk.events;

import java.util.HashMap;
import java.util.Map;

public class TroubleshootEventReporter extends BaseEventReporter {
	public TroubleshootEventReporter(EventManager manager) {
		super(manager);
	}

	/**
	 * Each method builds a fresh map, which sendEvent extends with the data provider's fields
	 * before logging.
	 */
	public void reportAdAdapterNotAvailable(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, data);
	}

	public void reportAdapterBridgeInternalError(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, data);
	}

	/**
	 * Sends the same event type with the same field as reportProviderSettingsAbsent below.
	 */
	public void reportProviderSettingsMissing(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, data);
	}

	public void reportInternalError(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_INTERNAL_ERROR, data);
	}

	public void reportNetworkAdapterNotAvailable(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, data);
	}

	/**
	 * Uses errorCode and ext1 in place of reason, and the int code is boxed into an Integer by the
	 * map.
	 */
	public void reportNotificationError(int errorCode, String ext1) {
		Map<String, Object> data = new HashMap<>();
		data.put("errorCode", errorCode);
		data.put("ext1", ext1);
		reportEventWithData(EventType.TROUBLESHOOT_NOTIFICATION_ERROR, data);
	}

	/**
	 * Same in effect as reportProviderSettingsMissing: same type and the same single reason field.
	 */
	public void reportProviderSettingsAbsent(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, data);
	}

	/**
	 * The failed and success variants send separate types that differ only in id, for example
	 * 82061 against 82060 for the auction pair.
	 */
	public void reportUnexpectedAuctionFailed(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, data);
	}

	public void reportUnexpectedAuctionSuccess(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, data);
	}

	public void reportUnexpectedInitFailed(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, data);
	}

	public void reportUnexpectedInitSuccess(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, data);
	}

	public void reportUnexpectedLoadFailed(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, data);
	}

	public void reportUnexpectedLoadSuccess(String reason) {
		Map<String, Object> data = new HashMap<>();
		data.put("reason", reason);
		reportEventWithData(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, data);
	}
}
