package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for Audience Network's banner: a plain, small "Ad placeholder" strip; no ad loads. */
public class AdView extends TextView {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Ad placeholder");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE0E0E0);
        setTextColor(0xFF616161);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
