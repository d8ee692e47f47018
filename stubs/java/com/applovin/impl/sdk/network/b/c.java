package com.applovin.impl.sdk.network.b;

/** Stand-in for the AppLovin SDK's request listener: failed with a code, or answered. */
public interface c<T> {
    void a(int code, String description);

    void b(T response, int code);
}
