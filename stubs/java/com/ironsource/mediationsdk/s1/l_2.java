package com.ironsource.mediationsdk.s1;

import com.ironsource.mediationsdk.p1.c;

/** Stand-in for IronSource's interstitial listener: load failed, ready, clicked, opened, closed, show failed, shown. */
public interface l_2 {
    void a(c error);

    void c();

    void onInterstitialAdClicked();

    void j();

    void g();

    void f(c error);

    void l();
}
