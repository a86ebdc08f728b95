package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.google.android.gms.ads.AdListener;

/**
 * When the AdMob banner fails to load, the Facebook banner is tried with loadBannerAd(false, true).
 */
class FrontMenuGoogleAdListener extends AdListener {
    final FrontMenuActivity activity;

    FrontMenuGoogleAdListener(FrontMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // errorCode is not looked at, so every AdMob failure moves on to Facebook.
        activity.loadBannerAd(false, true);
    }
}
