package com.cyvifen.vidart.vidtrim.livefiltereffect.advert.display;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvifen.vidart.vidtrim.livefiltereffect.core.ads.AdManager;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;

/**
 * Bottom ads of the progress screen and the indices it rotates through.
 */
public class AdsDisplay {
    /**
     * These are static, so the positions last across screens for the life of the process.
     */
    public static int adTypeIndex = 0;
    public static int bannerIndex = 0;
    public static int adClicks = 0;

    /**
     * The overload is chosen by listener type: a Google AdListener gives an AdMob banner, and a
     * Facebook listener gives a Facebook one.
     */
    public static View createAdView(Activity activity, AdListener listener) {
        return AdManager.createAdmobBanner(activity, listener);
    }

    public static View createAdView(Activity activity, com.facebook.ads.AdListener listener) {
        return AdManager.createFacebookBanner(activity, listener);
    }

    public static View createDefaultAdView(Activity activity) {
        return AdManager.createDefaultBanner(activity);
    }

    // Only requests the native ad; nothing renders one, so the container is left as it is.
    public static void loadAdInto(Activity activity, RelativeLayout container, NativeAdListener listener) {
        NativeAd nativeAd = new NativeAd(activity, AdManager.UNIT_ID);
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }
}
