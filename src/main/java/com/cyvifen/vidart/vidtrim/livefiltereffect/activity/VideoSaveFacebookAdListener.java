/*
 * Listens to a Facebook ad on the save screen: an error makes the activity call loadAd(false,
 * false), unlike the AdMob failure path's (false, true), while clicks, loads and impressions are
 * ignored.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

class VideoSaveFacebookAdListener implements com.facebook.ads.AdListener {
    final VideoSaveActivity activity;

    VideoSaveFacebookAdListener(VideoSaveActivity videoSaveActivity) {
        this.activity = videoSaveActivity;
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        this.activity.loadAd(false, false);
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
