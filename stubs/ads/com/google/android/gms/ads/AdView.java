/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. A load never
 * answers inside the call: its result is posted to the main looper. An ad unit id of AdMob's form
 * ("ca-app-pub-...") fills; any other fails.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
    private AdListener adListener = new AdListener() {
    };
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.post(() -> {
            if (AdRequest.fills(adUnitId))
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }
}
