package com.google.gson.b;

import com.google.gson.internal.$Gson$Preconditions;

/** Gson's precondition check under the obfuscated name TypeToken's copy calls: hands on to gson 2.10.1. */
public class a {
    public static <T> T b(T object) {
        return $Gson$Preconditions.checkNotNull(object);
    }
}
