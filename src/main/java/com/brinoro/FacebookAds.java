package com.brinoro;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Facebook ads shown where the other networks failed.
 */
public class FacebookAds {

    /**
     * Fills the container with a Facebook banner for Utils.bannerIds.
     */
    public static void showBannerAds(LinearLayout adContainer, Context context) {
        AdView adView = new AdView(context, Utils.bannerIds, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
    }
}
