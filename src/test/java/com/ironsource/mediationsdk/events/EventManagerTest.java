/*
 * Checks which event id EventManager sends for an ad unit, source and event, and what data comes
 * with it. It reads the messages recorded by the default and rewarded publishers. The callback
 * given to the constructor adds provider data to the reporter's own fields, such as duration,
 * errorCode and reason. The ids asserted are taken as they are. A unit and source pair with no id
 * sends nothing.
 */
package com.ironsource.mediationsdk.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.AdUnits.AdUnit;
import com.ironsource.mediationsdk.analytics.DefaultEventPublisher;
import com.ironsource.mediationsdk.analytics.RewardedEventPublisher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import sdk.events.model.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    @Before
    public void clear() {
        // Both publishers are shared singletons, so their recorded lists are cleared before each
        // test to keep indices starting at 0.
        DefaultEventPublisher.getInstance().sent.clear();
        RewardedEventPublisher.getInstance().sent.clear();
    }

    @Test
    public void mapsTypeToSourceIdAndSendsReporterFieldsWithProviderData() throws Exception {
        EventManager provider = new EventManager(AdUnit.INTERSTITIAL, EventManager.EventSource.PROVIDER,
                type -> Collections.singletonMap("provider", "unity"));
        provider.loadEvents.reportLoadAdFailed(1500, 509, "no fill");
        EventMessage message = DefaultEventPublisher.getInstance().sent.get(0);
        // 2200 is the id expected for a failed interstitial load reported with the provider
        // source.
        assertEquals(2200, message.getId());
        JSONObject data = message.getData();
        assertEquals(1500, data.getLong("duration"));
        assertEquals(509, data.getInt("errorCode"));
        assertEquals("no fill", data.getString("reason"));
        assertEquals("unity", data.getString("provider"));

        EventManager mediation = new EventManager(AdUnit.INTERSTITIAL, EventManager.EventSource.MEDIATION, null);
        mediation.loadEvents.reportLoadAd();
        mediation.initEvents.reportInitEnded(20);
        // Messages are recorded in send order: index 1 is the mediation load and index 2 the init
        // end, whose duration of 20 is checked next.
        assertEquals(2001, DefaultEventPublisher.getInstance().sent.get(1).getId());
        assertEquals(82313, DefaultEventPublisher.getInstance().sent.get(2).getId());
        assertEquals(20, DefaultEventPublisher.getInstance().sent.get(2).getData().getLong("duration"));
    }

    @Test
    public void sendsNothingWithoutAnIdForTheSourceOrUnit() {
        // Neither call may reach either publisher, since there is no id for these unit and source
        // pairs.
        new EventManager(AdUnit.INTERSTITIAL, EventManager.EventSource.MEDIATION, null).loadEvents.reportLoadAdNoFill(5, 1);
        new EventManager(AdUnit.REWARDED_VIDEO, EventManager.EventSource.PROVIDER, null).loadEvents.reportLoadAd();
        assertTrue(DefaultEventPublisher.getInstance().sent.isEmpty());
        assertTrue(RewardedEventPublisher.getInstance().sent.isEmpty());
    }
}
