/*
 * Launch screen that fetches the ad configuration from a server, stores it, and then opens
 * MainActivity, usually after an interstitial. Init sizes the views and posts the work: with a
 * network it calls getID, and without one onExits reloads the last saved IDs. Depending on getID's
 * reply, the screen fills Utils and continues, asks for an app update, or falls back to onExits.
 * Both paths that continue go through showInterstitial, whose Google ad falls back to a Facebook
 * one. canLoadInterstitial is cleared when the activity leaves the foreground, and it keeps a late
 * ad from being shown then.
 */
package com.brinoro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.pm.PackageInfoCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinoro.ads.AdsItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

    /**
     * Installed version code as text, set in Init and sent with the config request.
     */
    private String versionCode = "";
    private String GCM_ID = "";

    /**
     * onStart is the only place this becomes true again. There is no onResume here, so a pause
     * without a stop leaves it false.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Kept so onDestroy can cancel the pending config request.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Init();
    }

    private void Init() {

        @SuppressWarnings("deprecation")
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        @SuppressWarnings("deprecation")
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        Utils.screenWidth = outMetrics.widthPixels;
        Utils.screenHeight = outMetrics.heightPixels;
        // A twelfth of the screen height; for example, 1920 px gives 160, the same value
        // MainActivity computes.
        Utils.textBoxSize = outMetrics.heightPixels / 12;

        try {
            // Uses the long version code. If the package lookup fails, "1" is sent instead.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            versionCode = "" + PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "1";
            e.printStackTrace();
        }

        LottieAnimationView animationView = findViewById(R.id.myAnim);
        // The animation and the logo are squares half the screen width; for example, 1080 px wide
        // gives 540 by 540.
        animationView.getLayoutParams().width = Utils.screenWidth / 2;
        animationView.getLayoutParams().height = Utils.screenWidth / 2;


        ImageView imageView = findViewById(R.id.imageView);
        imageView.getLayoutParams().width = Utils.screenWidth / 2;
        imageView.getLayoutParams().height = Utils.screenWidth / 2;


        // A zero delay still defers the check until onCreate has returned, so the layout is in
        // place before any request or navigation.
        new Handler().postDelayed(() -> {
            // An offline start skips the server and uses the IDs that the last successful request
            // saved.
            if (Utils.isNetworkAvailable(this))
                getID(Utils.adListUrl);
            else
                onExits();

        }, 0);

    }

    /**
     * Non-cancelable dialog whose only button opens packageUrl and closes the splash, so this path
     * never reaches MainActivity.
     */
    private void showUpdateDialog(String message, final String packageUrl) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(message);
        txtMessage.setGravity(Gravity.CENTER);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Update the App");
        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setText("Update Now");
        txtOkay.setOnClickListener(view -> {
            try {

                // packageUrl comes straight from the server reply, and the catch keeps a link that
                // no app can handle from crashing the splash.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            // Finishes whether or not the link opened.
            finish();
        });
        dialog.show();
    }

    /**
     * Sends the app name, gcm_id, package name and version code as a form. It then acts on the
     * reply's status, which is lowercased before it is compared.
     */
    private void getID(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                response -> {
                    try {
                        // Malformed JSON or a missing required key throws JSONException, which
                        // falls back to onExits. The required keys are status, data on success,
                        // and package_name and message on update.
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status").toLowerCase();
                        switch (status) {
                            case "success":
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // Optional keys default to "", so an absent ad type reads as
                                // empty. terms, ads_image and ads_link are read from the top
                                // level, not from data.
                                Utils.bannerIds = (jsonData.has("banner")) ? jsonData.getString("banner") : "";
                                Utils.fullScreenIds = jsonData.has("interstitial") ? jsonData.getString("interstitial") : "";
                                Utils.nativeAds = jsonData.has("native") ? jsonData.getString("native") : "";
                                Utils.videoAds = jsonData.has("reward_video") ? jsonData.getString("reward_video") : "";
                                Utils.app_id = jsonData.has("app_id") ? jsonData.getString("app_id") : "";
                                Utils.terms = jsonObject.has("terms") ? jsonObject.getString("terms") : "";
                                Utils.ads_image = jsonObject.has("ads_image") ? jsonObject.getString("ads_image") : "";
                                Utils.ads_link = jsonObject.has("ads_link") ? jsonObject.getString("ads_link") : "";

                                Gson gson = new Gson();
                                // The whole reply, not just data, is also mapped onto AdsItem and
                                // kept in Utils.
                                Utils.adsItem = gson.fromJson(response, AdsItem.class);

                                // Persists the IDs and terms so onExits can reuse them on a later
                                // offline or failed start. ads_image and ads_link are not saved.
                                Utils.saveAdsId(SplashScreen.this, Utils.bannerIds, Utils.fullScreenIds, Utils.nativeAds, Utils.videoAds, Utils.app_id, Utils.terms);

                                Intent intent = new Intent();
                                intent.setClass(SplashScreen.this, MainActivity.class);
                                intent.putExtra("isStart", true);
                                showInterstitial(intent);
                                break;
                            case "update":
                                // package_name is used as the whole URI for the update button.
                                String package_name = jsonObject.getString("package_name");
                                showUpdateDialog(jsonObject.getString("message"), package_name);
                                break;
                            // Any other status takes the saved-ID path.
                            default:
                                onExits();
                                break;
                        }
                    } catch (JSONException e) {
                        onExits();

                    }
                },
                error -> onExits()) {
            // Sent as the form body, and getBodyContentType declares it URL-encoded.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_name", getString(R.string.app_name));
                params.put("gcm_id", GCM_ID);
                params.put("package_name", getPackageName());
                params.put("version_code", versionCode);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Volley's default timeout, with one retry and backoff 1.0; any final error, a stalled
        // server included, goes to onExits.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0F));
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Used for offline starts, failed requests, bad replies and unknown statuses. It restores the
     * saved IDs and terms but not ads_image or ads_link, then continues to MainActivity the same
     * way the success path does.
     */
    private void onExits() {
        Utils.bannerIds = Utils.getBannerIds(this);
        Utils.fullScreenIds = Utils.getFullscreenIds(this);
        Utils.nativeAds = Utils.getNativeIds(this);
        Utils.videoAds = Utils.getVideoIds(this);
        Utils.app_id = Utils.getAppIds(this);
        Utils.terms = Utils.getTerms(this);

        Intent intent = new Intent();
        intent.setClass(SplashScreen.this, MainActivity.class);
        intent.putExtra("isStart", true);
        showInterstitial(intent);
    }


    /////////////////Admob Interstitials ////////////////////////////////


    @Override
    protected void onStart() {
        canLoadInterstitial = true;
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        canLoadInterstitial = false;
        // A reply that comes after the user left the splash is dropped, and the queue's threads end.
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;

    }


    /**
     * Same Google-then-Facebook chain as in MainActivity, but with no spinner, and it ends by
     * finishing the splash.
     */
    private void showInterstitial(final Intent intent) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    intentAfterInterstitial(intent);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Any load failure retries with Facebook using the same ID string.
                    showFacebookInterstitial(intent);
                }

                @Override
                public void onAdLoaded() {
                    // If the splash is no longer in front, the ad is skipped and MainActivity
                    // opens instead.
                    if (interstitial.isLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }
            });
            interstitial.setAdUnitId(Utils.fullScreenIds);
            // With an empty ID from the config or from storage, MainActivity opens without an ad
            // load.
            if (!interstitial.getAdUnitId().equals(""))
                interstitial.loadAd(adRequest);
            else
                intentAfterInterstitial(intent);
        } catch (Exception e) {
            // A setup exception still moves on to MainActivity, so the splash is not left waiting.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }

    }
////////////////////Facebook InterStitial ///////////////


    private void showFacebookInterstitial(final Intent intent) {
        try {
            /**
             * Create an instance of InterstitialAd
             */
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, Utils.fullScreenIds);
            // An error or a dismissal opens MainActivity. A loaded ad is shown only while
            // canLoadInterstitial is true.
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdClicked(Ad arg0) {
                    // Interstitial ad was clicked.
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitialAd.isAdLoaded() && canLoadInterstitial) {
                        interstitialAd.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }

                }

                @Override
                public void onError(Ad arg0, AdError error) {
                    // Ad error callback

                    intentAfterInterstitial(intent);
                }

                @Override
                public void onInterstitialDismissed(Ad arg0) {
                    // Interstitial dismissed callback
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onInterstitialDisplayed(Ad arg0) {
                    // Interstitial displayed callback
                }

                @Override
                public void onLoggingImpression(Ad arg0) {
                    // Ad impression logged callback
                }
            });
            // Asynchronous; nothing further happens until one of the listener callbacks above
            // fires.
            interstitialAd.loadAd();
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Finishes the splash so back from MainActivity does not return here; every ad outcome ends in
     * this call, which does nothing once the splash is destroyed.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (isDestroyed())
            return;
        SplashScreen.this.startActivity(intent);
        finish();
    }

}
