package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

/**
 * On an error the default banner is shown with loadBannerAd(false, false); other callbacks do
 * nothing.
 */
class FrontMenuFacebookAdListener implements com.facebook.ads.AdListener {
    final FrontMenuActivity activity;

    FrontMenuFacebookAdListener(FrontMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // This is the last step of the banner fallback: AdMob fails over to Facebook, and a
        // Facebook error falls back to the default banner.
        activity.loadBannerAd(false, false);
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
