/*
 * Fulfils the Facebook native ad listener contract for the progress screen with no-op callbacks:
 * media downloads, errors, loads, clicks and impressions are accepted without touching the
 * activity, so a loaded native ad is not placed or shown from here.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

class VideoProgressNativeAdListener implements NativeAdListener {
    final VideoProgressActivity activity;

    VideoProgressNativeAdListener(VideoProgressActivity videoProgressActivity) {
        this.activity = videoProgressActivity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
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
