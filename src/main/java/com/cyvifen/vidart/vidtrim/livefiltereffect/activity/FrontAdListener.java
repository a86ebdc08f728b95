/*
 * Google ad listener that resumes navigation in FrontMenuActivity, since both closing the ad and a
 * load failure open activity.selectedFeature, so the user goes on whether or not the ad appears.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.google.android.gms.ads.AdListener;

class FrontAdListener extends AdListener {
    final FrontMenuActivity activity;

    FrontAdListener(FrontMenuActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAdClosed() {
        activity.openFeature(activity.selectedFeature);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        activity.openFeature(activity.selectedFeature);
    }
}
