package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook listener for the tool flow. The chosen feature opens on error or when the ad is
 * dismissed; the other callbacks do nothing.
 */
class FrontInterstitialListener implements InterstitialAdListener {
    final FrontMenuActivity activity;

    FrontInterstitialListener(FrontMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed ad still opens the chosen feature, so a missing ad never blocks the tool.
        activity.openFeature(activity.selectedFeature);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // selectedFeature is read when the ad closes, not when the listener is made, so the latest
        // choice is the one opened.
        activity.openFeature(activity.selectedFeature);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
