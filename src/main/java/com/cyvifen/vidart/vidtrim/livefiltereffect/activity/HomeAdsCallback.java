/*
 * Handles the reply to the home ads request started in SplashScreenActivity.onStart. A response
 * that parses is stored in AdsHolder and applied, and its raw JSON is saved to the home ad file
 * that loadLocalData reads. A missing body, JSON that parses to null, any exception and a failed
 * call all fall back to that cached file instead.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model.AdsResponse;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdFileStorage;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeAdsCallback implements Callback<ResponseBody> {

    final SplashScreenActivity activity;

    HomeAdsCallback(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A null body, as on a non-2xx response, reads the local cache like a failed call.
            if (response.body() != null) {
                // The body can be read only once, so the string is kept and used both for parsing
                // and for the cache write.
                String jsonResponse = response.body().string();
                AdsHolder.adsResponse= new Gson().fromJson(jsonResponse, AdsResponse.class);
                if (AdsHolder.adsResponse != null) {
                    activity.applyAdsResponse();
                    // The cache is written only after a response parsed to non-null, so JSON that
                    // Gson maps to null never replaces the saved copy.
                    AdFileStorage.writeString(AdFileStorage.getHomeAdFile(activity), jsonResponse);
                } else {
                    activity.loadLocalData();
                }
            } else {
                activity.loadLocalData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.loadLocalData();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            t.printStackTrace();
        } catch (Exception ignored) {
        }
        activity.loadLocalData();
    }
}
