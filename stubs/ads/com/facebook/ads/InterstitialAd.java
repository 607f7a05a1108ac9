/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here. A load
 * never answers inside the call: its result is posted to the main looper. A placement id of
 * Facebook's form (digits_digits) fills; any other calls onError. It shows nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.post(() -> {
            loaded = AdError.fills(placementId);
            if (loaded)
                adListener.onAdLoaded(this);
            else
                adListener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Displays nothing: reports the ad displayed, then dismissed.
     */
    public boolean show() {
        loaded = false;
        AdError.post(() -> adListener.onInterstitialDisplayed(this));
        AdError.post(() -> adListener.onInterstitialDismissed(this));
        return true;
    }
}
