/*
 * Implements the Facebook Audience Network ad callbacks for the progress screen with empty bodies,
 * so errors, loads, clicks and impressions arrive but change nothing on the activity.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

class VideoProgressFacebookAdListener implements com.facebook.ads.AdListener {
    final VideoProgressActivity activity;

    VideoProgressFacebookAdListener(VideoProgressActivity videoProgressActivity) {
        this.activity = videoProgressActivity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
