package com.ironsource.mediationsdk.analytics;

import java.util.ArrayList;
import java.util.List;

import sdk.events.model.EventMessage;

/** Stand-in for ironSource's event publishers: each keeps the messages it is sent. */
public class EventPublisher {
    public final List<EventMessage> sent = new ArrayList<>();

    public void logEvent(EventMessage message) {
        sent.add(message);
    }
}
