// Stand-in for Facebook Audience Network's InterstitialAd (an ad service, not rebuilt): never loaded; a load or show
// fails at once (onError on the main thread).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        fail();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        fail();
        return false;
    }

    public void destroy() {
    }

    private void fail() {
        InterstitialAdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }
}
