/*
 * A Retrofit GET of "ads" with the package as a query parameter; the raw body comes back for the
 * caller to decode.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * House ads endpoint, relative to RetrofitClient.baseUrl.
 */
public interface ApiInterface {
    @GET("ads")
    Call<ResponseBody> getHomeAdsData(@Query("package") String packageName);
}
