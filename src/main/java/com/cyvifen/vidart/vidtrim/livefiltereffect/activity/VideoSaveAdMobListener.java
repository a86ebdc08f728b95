/*
 * When an AdMob ad fails to load on the save screen, asks the activity to load an ad again with
 * the flags false and true.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.google.android.gms.ads.AdListener;

class VideoSaveAdMobListener extends AdListener {
    final VideoSaveActivity activity;

    VideoSaveAdMobListener(VideoSaveActivity videoSaveActivity) {
        this.activity = videoSaveActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.activity.loadAd(false, true);
    }
}
