/*
 * Facebook interstitial listener for the save flow: onError and onInterstitialDismissed both start
 * VideoSaveActivity from the host's currentActivity context, so the save screen opens whether the
 * ad closes or errors. The load, display, click and impression callbacks do nothing.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class VideoSaveInterstitialListener
        implements InterstitialAdListener {
    final FrontMenuActivity hostActivity;

    VideoSaveInterstitialListener(FrontMenuActivity activity) {
        hostActivity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        hostActivity.startActivity(new Intent(hostActivity.currentActivity, VideoSaveActivity.class));
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        hostActivity.startActivity(new Intent(hostActivity.currentActivity, VideoSaveActivity.class));
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
