package com.applovin.impl.sdk.d;

/** Stand-in for the AppLovin SDK's setting keys (obfuscated names), each with its default. */
public class b {
    public static final b K3 = new b("encode_post_body", false);
    public static final b Z = new b("retry_count", false);
    public static final b f0 = new b("retry_on_no_connection", true);
    public static final b F2 = new b("send_cuid", true);
    public static final b H2 = new b("send_compass_token", true);
    public static final b J2 = new b("send_random_token", true);

    public final String name;
    public final boolean defaultValue;

    private b(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
