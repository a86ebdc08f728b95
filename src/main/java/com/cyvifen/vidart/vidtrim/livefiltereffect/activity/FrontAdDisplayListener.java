/*
 * Sends an ad's display outcome back to FrontMenuActivity: whether the ad is hidden or never
 * shown, the activity opens the feature saved in selectedFeature, so navigation goes on either
 * way. Clicks and display events do nothing.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

class FrontAdDisplayListener implements AdDisplayListener {
    final FrontMenuActivity activity;

    FrontAdDisplayListener(FrontMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adHidden(Ad ad) {
        activity.openFeature(activity.selectedFeature);
    }

    @Override
    public void adNotDisplayed(Ad ad) {

        activity.openFeature(activity.selectedFeature);
    }

    @Override
    public void adClicked(Ad ad) {


    }

    @Override
    public void adDisplayed(Ad ad) {

    }
}
