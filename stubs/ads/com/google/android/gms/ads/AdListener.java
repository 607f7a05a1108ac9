/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. A load never
 * answers inside the call: its result is posted to the main looper. An ad unit id of AdMob's form
 * ("ca-app-pub-...") fills; any other fails.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
