/*
 * Receives AdMob events for the progress screen; a failed load is accepted without retry, and
 * other events keep the base class behavior.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.google.android.gms.ads.AdListener;

class VideoProgressAdMobListener extends AdListener {
    final VideoProgressActivity activity;

    VideoProgressAdMobListener(VideoProgressActivity videoProgressActivity) {
        this.activity = videoProgressActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
