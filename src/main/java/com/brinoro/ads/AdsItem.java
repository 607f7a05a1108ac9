/*
 * Gson fills these public fields from the ad-list JSON by name; the nested Data holds the ad unit
 * ids, and nativeAd is mapped from the key "native", a Java keyword.
 */
package com.brinoro.ads;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the whole ad-list response that SplashScreen fetches.
 */
public class AdsItem {
    public String status;
    public String message;
    public String package_name;
    public Data data;
    public String terms;
    public String ads_image;
    public String ads_link;

    public static class Data {
        public String banner;
        public String interstitial;
        @SerializedName("native")
        public String nativeAd;
        public String reward_video;
        public String app_id;
    }
}
