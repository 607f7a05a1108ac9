/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. A load never
 * answers inside the call: its result is posted to the main looper. An ad unit id of AdMob's form
 * ("ca-app-pub-...") fills; any other fails.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    static boolean fills(String adUnitId) {
        return adUnitId != null && adUnitId.startsWith("ca-app-pub-");
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
