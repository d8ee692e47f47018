package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for TalkingData's agent: keeps the events and pages it is given. */
public class TCAgent {
    public static final List<String> events = new ArrayList<>();

    /**
     * Does nothing here, while TalkingData's init sets up its SDK.
     */
    public static void init(Context context, String appId, String channel) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String event) {
        events.add(event);
    }

    public static void onPageStart(Context context, String page) {
        events.add("start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        events.add("end " + page);
    }
}
