package com.google.gson.b;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/** Gson's type helpers under the obfuscated name TypeToken's copy calls: hands on to gson 2.10.1. */
public class b {
    public static Type b(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    public static Class<?> k(Type type) {
        return $Gson$Types.getRawType(type);
    }

    public static boolean f(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    public static String u(Type type) {
        return $Gson$Types.typeToString(type);
    }
}
