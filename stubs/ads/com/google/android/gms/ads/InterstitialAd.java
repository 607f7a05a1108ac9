/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. A load never
 * answers inside the call: its result is posted to the main looper. An ad unit id of AdMob's form
 * ("ca-app-pub-...") fills; any other fails.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener = new AdListener() {
    };
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        AdRequest.post(() -> {
            loaded = AdRequest.fills(adUnitId);
            if (loaded)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Displays nothing: reports the ad opened, then closed.
     */
    public void show() {
        loaded = false;
        AdRequest.post(adListener::onAdOpened);
        AdRequest.post(adListener::onAdClosed);
    }
}
