/*
 * Reacts to a StartApp interstitial shown from FrontMenuActivity. The hidden and not-displayed
 * callbacks both start the same screen, so the user moves on whether the ad appeared or failed.
 * The clicked and displayed callbacks do nothing.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * StartApp listener for the save flow. VideoSaveActivity opens when the ad is hidden or not shown.
 */
class FrontMenuAdDisplayListener implements AdDisplayListener {
    final FrontMenuActivity hostActivity;

    FrontMenuAdDisplayListener(FrontMenuActivity activity) {
        hostActivity = activity;
    }

    @Override
    public void adHidden(Ad ad) {
        // The Intent's context is the host's currentActivity field, while the host itself starts
        // it.
        hostActivity.startActivity(new Intent(hostActivity.currentActivity, VideoSaveActivity.class));
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        hostActivity.startActivity(new Intent(hostActivity.currentActivity, VideoSaveActivity.class));
    }

    @Override
    public void adClicked(Ad ad) {
    }

    @Override
    public void adDisplayed(Ad ad) {
    }
}
