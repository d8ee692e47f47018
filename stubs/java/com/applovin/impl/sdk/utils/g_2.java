package com.applovin.impl.sdk.utils;

import com.applovin.impl.sdk.n;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the AppLovin SDK's endpoint helpers: the URLs and query of a request. */
public class g_2 {
    public static String baseUrl = "";
    public static String backupBaseUrl = "";
    public static int lastErrorCode;

    public static String b(String endpoint, n sdk) {
        return baseUrl + endpoint;
    }

    public static String l(String endpoint, n sdk) {
        return backupBaseUrl + endpoint;
    }

    public static Map<String, String> o(n sdk) {
        Map<String, String> query = new HashMap<>();
        query.put("uid", sdk.H0());
        return query;
    }

    /** Keeps the last error code a task reported. */
    public static void e(int code, n sdk) {
        lastErrorCode = code;
    }
}
