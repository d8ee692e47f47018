package com.ironsource.mediationsdk.s1;

import com.ironsource.mediationsdk.p1.c;
import com.ironsource.mediationsdk.r1.n;

/** Stand-in for IronSource's rewarded video listener: opened, closed, show failed, availability, rewarded, clicked. */
public interface s {
    void i();

    void h();

    void d(c error);

    void k(boolean available);

    void n(n placement);

    void p(n placement);
}
