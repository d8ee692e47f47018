package com.applovin.impl.sdk.utils;

/** Stand-in for the AppLovin SDK's string helper. */
public class StringUtils {
    public static boolean isValidString(String text) {
        return text != null && !text.isEmpty();
    }
}
