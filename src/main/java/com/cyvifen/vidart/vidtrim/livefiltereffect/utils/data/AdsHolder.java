/*
 * Static slots shared across the process for the latest ads response and its list of entries; both
 * are null until something assigns them.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data;

import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model.AdsResponse;

import java.util.ArrayList;

public class AdsHolder {
    public static AdsResponse adsResponse;

    public static ArrayList<AdsResponse.AdEntry> ads;
}
