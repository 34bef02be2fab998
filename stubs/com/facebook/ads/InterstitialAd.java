package com.facebook.ads;

import android.content.Context;

/** Stand-in for Audience Network's interstitial: no ad ever loads, so none is shown. */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
