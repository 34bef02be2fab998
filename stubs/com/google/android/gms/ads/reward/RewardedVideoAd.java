package com.google.android.gms.ads.reward;

import android.content.Context;

/** Stand-in for Google Mobile Ads' rewarded video ad. */
public interface RewardedVideoAd {
    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
