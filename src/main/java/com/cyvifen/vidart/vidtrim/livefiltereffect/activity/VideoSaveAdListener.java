/*
 * Opens VideoSaveActivity once the AdMob interstitial from showAdAndOpenSaveScreen closes or fails
 * to load, so the save screen is reached either way.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class VideoSaveAdListener extends AdListener {
    final FrontMenuActivity hostActivity;

    VideoSaveAdListener(FrontMenuActivity activity) {
        hostActivity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        hostActivity.startActivity(new Intent(hostActivity.currentActivity, VideoSaveActivity.class));
    }

    @Override
    public void onAdClosed() {
        hostActivity.startActivity(new Intent(hostActivity.currentActivity, VideoSaveActivity.class));
    }
}
