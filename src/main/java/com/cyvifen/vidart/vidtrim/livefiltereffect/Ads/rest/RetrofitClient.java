package com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest;

import retrofit2.Retrofit;

/**
 * The ads server address is a setting: the "ads.base.url" system property, else this machine.
 */
public class RetrofitClient {
    /**
     * Read once at class load. Retrofit requires the value to end with a slash.
     */
    public static String baseUrl = System.getProperty("ads.base.url", "http://localhost:8080/");

    public static Retrofit getClient() {
        return new Retrofit.Builder().baseUrl(baseUrl).build();
    }
}
