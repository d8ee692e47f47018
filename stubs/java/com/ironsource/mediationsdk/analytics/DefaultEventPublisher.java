package com.ironsource.mediationsdk.analytics;

/** Stand-in for ironSource's default event publisher. */
public class DefaultEventPublisher extends EventPublisher {
    private static final DefaultEventPublisher instance = new DefaultEventPublisher();

    public static DefaultEventPublisher getInstance() {
        return instance;
    }
}
