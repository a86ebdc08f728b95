package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.ads.SplashAdLoader;
import com.google.android.gms.ads.AdListener;

/**
 * Shows the splash interstitial once it loads; a failure is ignored, as the splash timer opens the
 * menu either way.
 */
class SplashScreenGoogleAdListener extends AdListener {
    final SplashScreenActivity activity;

    SplashScreenGoogleAdListener(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override
    public void onAdLoaded() {
        // This is checked at load time: if the splash is already finishing, the loaded
        // interstitial is not shown.
        if (!activity.isFinishing()) {
            SplashAdLoader.interstitial.show();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
