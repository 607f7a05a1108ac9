/*
 * Hosts the navigation drawer and the home screen, and routes each drawer position to the home
 * fragment, a share chooser, the app's store listing or the About screen. displayView is the
 * single router: onCreate and the drawer listener both call it, and only the home position
 * replaces the fragment container. The About screen is reached through an ad chain in which
 * showInterstitial tries a Google interstitial and falls back to a Facebook one when loading
 * fails. The lifecycle callbacks share canLoadInterstitial and progressDialog with that chain, so
 * an ad is not shown while the activity is out of the foreground and any leftover spinner is
 * cleared.
 */
package com.brinoro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinoro.ads.FullScreenAds;
import com.brinoro.drawer.FragmentDrawer;
import com.brinoro.menu.MenuFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    /**
     * Static so it survives across instances; onBackPressed reads it. Only positions that show a
     * fragment set it, so share, rate or about leave Home's 0 in place.
     */
    public static int selectedItem = -1;
    TextView txtTitle = null;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Spinner shown while an interstitial loads. Each showInterstitial or showFacebookInterstitial
     * call replaces it with a new dialog, and the lifecycle callbacks dismiss whichever one is
     * current.
     */
    private Dialog progressDialog;
    /**
     * True from onStart or onResume until onPause, onStop or onDestroy. If an ad finishes loading
     * while it is false, the ad is not shown and the flow goes straight to the target screen.
     */
    private boolean canLoadInterstitial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs first, so Utils holds the screen sizes before any fragment is attached.
        Init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        txtTitle = findViewById(R.id.txtTitle);
        // Must come before getSupportActionBar, which returns null until a toolbar is set as the
        // action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        // Opens Home at startup, which also sets selectedItem to 0 so that back shows the exit
        // dialog.
        displayView(0);

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Position 0 builds the home fragment, 1 and 2 start outside activities, and 3 runs the ad
     * chain before About. Any other value does nothing here, but every call still empties the back
     * stack.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        // Fallback title. Only case 0 overrides it, and the title is applied only when a fragment
        // was built.
        String title = getString(R.string.app_name);

        switch (position) {
            case 0:
                fragment = new MenuFragment();
                title = getString(R.string.nav_item_home);
                break;
            case 1:
                // Plain-text share of the app name and a store link built from the package name,
                // sent through a chooser so the user picks the target app.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Via");
                String shareBody = getString(R.string.app_name)
                        + ", To Download the App click the below link\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            case 2:
                // startActivity throws when no app can handle the link, and the catch keeps that
                // from crashing the activity.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                showInterstitial(new Intent(this, AboutActivity.class));

                break;

            default:
                break;
        }
        // Each popBackStack call queues one pop. The loop queues as many pops as the entry count,
        // so the stack empties before the new fragment is committed.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) { //clear back stack
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
        }

        // Only position 0 produces a fragment; for other positions the container, title and
        // selectedItem keep their current content.
        if (fragment != null) {
            selectedItem = position;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment is in container_body. The transaction is not added
            // to the back stack, so back never returns to an earlier fragment.
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
            txtTitle.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reacts only when selectedItem is 0, and then it opens the exit dialog.
        // super.onBackPressed is not called, so back never closes the activity by itself.
        if (selectedItem == 0) {
            showExitDialog();
        }
    }

    /**
     * The title is not changed, so the layout's own text is shown.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back or a tap outside closes only the dialog and the app stays open.
        dialog.setCancelable(true);

        AppCompatButton btnExit = dialog.findViewById(R.id.btnExit);
        AppCompatButton btnMore = dialog.findViewById(R.id.btnMore);

        // Closes the dialog, opens FullScreenAds and finishes this activity, so back from that
        // screen does not return here.
        btnMore.setOnClickListener(view -> {
            dialog.dismiss();
            startActivity(new Intent(this, FullScreenAds.class));
            finish();
        });

        btnExit.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }


    protected void appExit() {
        if (doubleBackToExitPressedOnce) {
            finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press once again to exit!", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Reads the default display size into the shared Utils fields. textBoxSize is a twelfth of the
     * height; for example, 1920 px gives 160.
     */
    private void Init() {

        @SuppressWarnings("deprecation")
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        @SuppressWarnings("deprecation")
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        Utils.screenWidth = outMetrics.widthPixels;
        Utils.screenHeight = outMetrics.heightPixels;
        Utils.textBoxSize = outMetrics.heightPixels / 12;

    }

    /////////////////Admob Interstitials ////////////////////////////////


    private void showInterstitial(final Intent intent) {
        // Shows the spinner and then starts an asynchronous ad load, so this method returns before
        // the target activity starts.
        try {
            progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // Not cancelable, so back cannot hide the spinner. It goes away when the flow reaches
            // the target, on a load failure, or in a lifecycle callback.
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null)
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.show();

            AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            // A closed ad, or a loaded ad that is not shown, continues to the target. A load
            // failure hands over to the Facebook fallback.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    intentAfterInterstitial(intent);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The fallback creates its own spinner, so this one is dismissed first to
                    // avoid stacking two.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showFacebookInterstitial(intent);
                }

                @Override
                public void onAdLoaded() {
                    // Shows the ad only while the activity is in the foreground; otherwise it
                    // skips straight to the target.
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
            // An empty ad unit ID means no ad is configured, so the target starts at once and no
            // request is sent.
            if (!interstitial.getAdUnitId().equals(""))
                interstitial.loadAd(adRequest);
            else
                intentAfterInterstitial(intent);
        } catch (Exception e) {
            // A setup exception still opens the target, so a failure here does not block the About
            // screen.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }

    }
////////////////////Facebook InterStitial ///////////////


    private void showFacebookInterstitial(final Intent intent) {
        try {

            // Creates a fresh spinner for the Facebook load. The only caller dismissed the Google
            // spinner before calling this.
            progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null)
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.show();

            /**
             * Create an instance of InterstitialAd
             */
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, Utils.fullScreenIds);
            // An error and a dismissal both continue to the target. A loaded ad is shown only
            // while canLoadInterstitial is true.
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdClicked(Ad arg0) {
                    // Interstitial ad was clicked.
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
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
            interstitialAd.loadAd();
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Single exit point of the ad flow: hides the spinner, then starts the target with request
     * code 100, unless this activity was destroyed while the ad loaded.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (isDestroyed())
            return;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        startActivityForResult(intent, 100);
    }

    ///////////////////////////////////End///////////////////////////

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables ad display and clears any spinner left by a load that was interrupted.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onStart reset because a pause can end in resume without a stop in between.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any ad callback that arrives after this is stopped by the isDestroyed check in
        // intentAfterInterstitial.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, an ad that finishes loading is skipped instead of being shown, and the
        // spinner is removed.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
