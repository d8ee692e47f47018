package com.applovin.impl.sdk.h;

import com.applovin.impl.sdk.n;

/** Stand-in for the AppLovin SDK's task base: a named task of one SDK instance. */
public abstract class a implements Runnable {
    protected final String name;
    protected final n sdk;

    protected a(String name, n sdk) {
        this.name = name;
        this.sdk = sdk;
    }

    @Override
    public void run() {
    }
}
