package com.fennevan.learn.login;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.expertc.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Loads a screen's banner into the footer layout it hands in, and its interstitial, from Google
 * Mobile Ads or Audience Network. The screens pause, resume and destroy the ads it keeps. With
 * an Ads Free or Premium purchase it shows and loads nothing.
 */
public class LoginAdManager {
    public AdView bannerAd;
    public RewardedVideoAd rewardedAd;
    public com.facebook.ads.AdView fbBannerAd;
    public InterstitialAd fbInterstitialAd;

    public void showBannerAd(AdView adView, Activity activity, LinearLayout footer) {
        if (CourseConfig.hasFullAccess()) {
            return;
        }
        bannerAd = adView;
        footer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd(Activity activity) {
        if (CourseConfig.hasFullAccess()) {
            return;
        }
        com.google.android.gms.ads.InterstitialAd interstitial =
                new com.google.android.gms.ads.InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.admob_interstitial_ad_1));
        interstitial.loadAd(new AdRequest.Builder().build());
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void showFacebookBannerAd(com.facebook.ads.AdView adView, Activity activity, LinearLayout footer) {
        if (CourseConfig.hasFullAccess()) {
            return;
        }
        fbBannerAd = adView;
        footer.addView(adView);
        adView.loadAd();
    }

    public void showFacebookInterstitialAd(Activity activity) {
        if (CourseConfig.hasFullAccess()) {
            return;
        }
        fbInterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_ad_1));
        fbInterstitialAd.loadAd();
        if (fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        }
    }
}
