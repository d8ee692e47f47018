package com.ironsource.mediationsdk.p1;

/** Stand-in for IronSource's error: a code and a message. */
public class c {
    private final int code;
    private final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
