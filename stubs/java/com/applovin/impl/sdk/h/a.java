package com.applovin.impl.sdk.h;

import com.applovin.impl.sdk.n;

/** Stand-in for the AppLovin SDK's task base: a named task of one SDK instance. */
public abstract class a implements Runnable {
    protected final String name;
    protected final n a_4;

    protected a(String name, n sdk) {
        this.name = name;
        this.a_4 = sdk;
    }

    @Override
    public void run() {
    }
}
