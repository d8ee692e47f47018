package com.ironsource.mediationsdk.analytics;

/** Stand-in for ironSource's rewarded event publisher. */
public class RewardedEventPublisher extends EventPublisher {
    private static final RewardedEventPublisher instance = new RewardedEventPublisher();

    public static RewardedEventPublisher getInstance() {
        return instance;
    }
}
