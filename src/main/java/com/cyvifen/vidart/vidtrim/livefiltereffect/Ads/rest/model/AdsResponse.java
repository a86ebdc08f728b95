/*
 * The decoded ad list; each AdEntry keeps one ad's fields as strings and has getters only.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model;

import java.util.ArrayList;

/**
 * House ads served as JSON: {"ads":[{"icon","appName","rating","installs","description","link"}]}.
 */
public class AdsResponse {
    private ArrayList<AdEntry> ads;

    public ArrayList<AdEntry> getAds() {
        return ads;
    }

    public static class AdEntry {
        /**
         * A path on the ads server; FullScreenAdActivity puts RetrofitClient.baseUrl in front of
         * it before loading.
         */
        private String icon;
        private String appName;
        /**
         * Rating and installs stay as text and are shown unchanged.
         */
        private String rating;
        private String installs;
        private String description;
        /**
         * Opened through AdsClickHelper.openLink when install is tapped.
         */
        private String link;

        public String getIcon() {
            return icon;
        }

        public String getAppName() {
            return appName;
        }

        public String getRating() {
            return rating;
        }

        public String getInstalls() {
            return installs;
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }
    }
}
