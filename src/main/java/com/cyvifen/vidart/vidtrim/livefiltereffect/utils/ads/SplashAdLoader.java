/*
 * Creates a new AdMob interstitial on every loadAd call, replacing the one in the static field,
 * and starts its request with the caller's listener attached.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.utils.ads;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.core.ads.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the splash interstitial; the listener decides what happens when it loads or fails.
 */
public class SplashAdLoader {
    /**
     * Null until the first loadAd, then replaced on each call.
     */
    public static InterstitialAd interstitial;

    public static void loadAd(AdListener listener) {
        interstitial = new InterstitialAd(AppController.getInstance());
        interstitial.setAdUnitId(AdManager.UNIT_ID);
        interstitial.setAdListener(listener);
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
