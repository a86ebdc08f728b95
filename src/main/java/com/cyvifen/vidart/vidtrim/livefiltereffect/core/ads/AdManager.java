/*
 * Holds one shared AdMob interstitial and one Facebook interstitial, both created at class load
 * from the application instance, and builds banner views for AdMob, Facebook or a house ad.
 * Showing an interstitial hands the caller's listener to it, so the caller's next step lives in
 * that listener. The AdMob path calls the listener's failure at once when nothing is loaded. A
 * StartApp ad is loaded and shown fresh on each call.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.core.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model.AdsResponse;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.advert.store.AdsClickHelper;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Interstitials and banners of the ad networks, plus the shared rotation indices of the home screen.
 */
public class AdManager {
    // No ad unit ids are configured.
    public static final String UNIT_ID = "";
    /**
     * Shared static counters; nothing in this class reads or changes them.
     */
    public static int adRotationIndex = 0;
    public static int customAdIndex = 1;
    // Nothing sets these two, so the update dialog never shows.
    public static boolean updateAvailable = false;
    public static String latestVersionName = null;
    /**
     * Created when the class first loads, so AppController.getInstance() must already return the
     * application by then.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial = new com.google.android.gms.ads.InterstitialAd(AppController.getInstance());
    public static InterstitialAd facebookInterstitial = new InterstitialAd(AppController.getInstance(), UNIT_ID);

    static {
        // Runs after both field initializers, because static initializers run in text order.
        admobInterstitial.setAdUnitId(UNIT_ID);
    }

    // An ad that is not loaded counts as a failure, so the listener goes on at once.
    public static void showAdmobInterstitial(AdListener listener) {
        // The listener is attached only when showing, so a not-loaded ad keeps whatever listener
        // it had.
        if (admobInterstitial.isLoaded()) {
            admobInterstitial.setAdListener(listener);
            admobInterstitial.show();
        } else {
            listener.onAdFailedToLoad(0);
        }
    }

    public static void showFacebookInterstitial(com.facebook.ads.InterstitialAdListener listener) {
        // Shown without a load check; the caller learns the outcome only through the listener.
        facebookInterstitial.setAdListener(listener);
        facebookInterstitial.show();
    }

    public static void showStartAppAd(Activity activity, StartAppAd.AdMode mode, AdDisplayListener listener) {
        StartAppAd startAppAd = new StartAppAd(activity);
        // A new StartAppAd each call. showAd runs only after a successful load, and a failed load
        // reports adNotDisplayed, so the caller's listener is told in both cases.
        startAppAd.loadAd(mode, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(listener);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                listener.adNotDisplayed(ad);
            }
        });
    }

    public static View createAdmobBanner(Context context, AdListener listener) {
        AdView adView = new AdView(context);
        // The standard 320x50 banner size.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(UNIT_ID);
        adView.setAdListener(listener);
        // The request starts at once; the view fills in when the ad arrives, and the listener
        // hears the result.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static View createFacebookBanner(Context context, com.facebook.ads.AdListener listener) {
        // Facebook's 50dp-high banner, loading before the view is even attached.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, UNIT_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(listener);
        adView.loadAd();
        return adView;
    }

    // A house ad line that opens its link, or an empty view when no house ads are loaded.
    public static View createDefaultBanner(Context context) {
        if (AdsHolder.ads == null || AdsHolder.ads.isEmpty()) {
            return new FrameLayout(context);
        }
        // Only the first house ad is ever used.
        AdsResponse.AdEntry ad = AdsHolder.ads.get(0);
        TextView banner = new TextView(context);
        // Padding is in pixels, not dp.
        banner.setPadding(16, 16, 16, 16);
        banner.setText(ad.getAppName() + " - " + ad.getDescription());
        // The link opens through a view intent; with no app to handle it, AdsClickHelper only
        // logs.
        banner.setOnClickListener(v -> AdsClickHelper.openLink(context, ad.getLink()));
        return banner;
    }
}
