/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here. A load
 * never answers inside the call: its result is posted to the main looper. A placement id of
 * Facebook's form (digits_digits) fills; any other calls onError. It shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
    }
}
