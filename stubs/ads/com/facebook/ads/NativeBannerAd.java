/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here. A load
 * never answers inside the call: its result is posted to the main looper. A placement id of
 * Facebook's form (digits_digits) fills; any other calls onError. It shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A filled native banner has empty texts and no call to action.
 */
public class NativeBannerAd implements Ad {
    private final String placementId;
    private NativeAdListener adListener;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.post(() -> {
            if (AdError.fills(placementId))
                adListener.onAdLoaded(this);
            else
                adListener.onError(this, AdError.NO_FILL);
        });
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }

    public String getAdCallToAction() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }
}
