package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.r1.n;
import com.ironsource.mediationsdk.s1.l_2;
import com.ironsource.mediationsdk.s1.s;

/**
 * Stand-in for the IronSource SDK's entry point (obfuscated name g0): no ad network here. An
 * interstitial fills when loaded and a rewarded video once initialised; showing one calls its
 * listener at once (opened, rewarded, closed).
 */
public class g0 {
    public enum a { INTERSTITIAL, REWARDED_VIDEO }

    private static l_2 interstitialListener;
    private static s rewardedListener;
    private static boolean interstitialLoaded;
    private static boolean rewardedAvailable;

    public static void a(Activity activity, String appKey, a unit) {
        if (unit == a.REWARDED_VIDEO) {
            rewardedAvailable = true;
            if (rewardedListener != null) {
                rewardedListener.k(true);
            }
        }
    }

    public static void e(l_2 listener) {
        interstitialListener = listener;
    }

    public static void f(s listener) {
        rewardedListener = listener;
        listener.k(rewardedAvailable);
    }

    public static void d() {
        interstitialLoaded = true;
        if (interstitialListener != null) {
            interstitialListener.c();
        }
    }

    public static boolean c() {
        return interstitialLoaded;
    }

    public static boolean b() {
        return rewardedAvailable;
    }

    public static void h(String placement) {
        if (interstitialLoaded && interstitialListener != null) {
            interstitialLoaded = false;
            interstitialListener.j();
            interstitialListener.l();
            interstitialListener.g();
        }
    }

    public static void g() {
        if (rewardedAvailable && rewardedListener != null) {
            n placement = new n();
            rewardedListener.i();
            rewardedListener.n(placement);
            rewardedListener.h();
        }
    }
}
