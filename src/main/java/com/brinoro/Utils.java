/*
 * Holds process-wide static state that other screens read and write: screen measures, the ad ids
 * and house-ad fields taken from the fetched ad list, and the parsed response itself. saveAdsId
 * writes six ad settings to the private "ads" preferences file, and each getter reads one of them
 * back by key. The saved ids therefore remain available when a later start cannot fetch the list.
 */
package com.brinoro;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinoro.ads.AdsItem;

/**
 * Shared state: screen size, the ad settings fetched by SplashScreen, and their saved copies.
 */
public class Utils {

    /**
     * Where SplashScreen fetches the ad settings from.
     */
    public static String adListUrl = "https://api-host.example/photo_editor/api/getAdList";

    /**
     * These stay at 0 until code elsewhere assigns them; MenuFragment uses textBoxSize as each
     * menu row's minimum height.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int textBoxSize;

    /**
     * They start as empty strings rather than null, so checks such as FullScreenAds' equals("")
     * work before any ad list has arrived.
     */
    public static String bannerIds = "";
    public static String fullScreenIds = "";
    public static String nativeAds = "";
    public static String videoAds = "";
    public static String app_id = "";
    public static String terms = "";
    public static String ads_image = "";
    public static String ads_link = "";
    public static AdsItem adsItem;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }

    /**
     * apply() writes asynchronously; the keys must match the getters', e.g. fullScreen is stored
     * under "interstitial" and video under "reward_video".
     */
    public static void saveAdsId(Context context, String banner, String fullScreen, String nativeAd, String video, String appId, String terms) {
        prefs(context).edit()
                .putString("banner", banner)
                .putString("interstitial", fullScreen)
                .putString("native", nativeAd)
                .putString("reward_video", video)
                .putString("app_id", appId)
                .putString("terms", terms)
                .apply();
    }

    /**
     * Each getter returns an empty string when nothing has been saved under its key yet.
     */
    public static String getBannerIds(Context context) {
        return prefs(context).getString("banner", "");
    }

    public static String getFullscreenIds(Context context) {
        return prefs(context).getString("interstitial", "");
    }

    public static String getNativeIds(Context context) {
        return prefs(context).getString("native", "");
    }

    public static String getVideoIds(Context context) {
        return prefs(context).getString("reward_video", "");
    }

    public static String getAppIds(Context context) {
        return prefs(context).getString("app_id", "");
    }

    public static String getTerms(Context context) {
        return prefs(context).getString("terms", "");
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo, meaning there is no active network, gives false.
        return info != null && info.isConnected();
    }
}
