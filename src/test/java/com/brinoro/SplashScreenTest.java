/*
 * Tests SplashScreen's start-up against a local ad-list server that is started before each test
 * and stopped after it. The tests cover the logo sizing, the form it posts, the ad settings it
 * stores in Utils and in preferences, the forced-update dialog, and the fall-back to saved ids
 * when no list arrives. The paths that go on end with MainActivity started with isStart set and
 * the splash finishing.
 */
package com.brinoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import adlist.AdListServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.brinoro";
    /**
     * The application context, used both to read the saved preferences and to reach the
     * connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AdListServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also points Utils.adListUrl at this server, which resets any URL an earlier
        // test changed.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchSizesTheLogoAndPostsTheAdListRequest() {
        Activity splash = AppHost.launch();
        // The logo and its animation view are both expected to be squares half the screen width,
        // e.g. 540 px each on a screen 1080 px wide.
        int half = Utils.screenWidth / 2;
        for (int id : new int[]{R.id.imageView, R.id.myAnim}) {
            View view = splash.findViewById(id);
            assertEquals(half, view.getLayoutParams().width);
            assertEquals(half, view.getLayoutParams().height);
        }
        // The request is sent asynchronously, so the form is read only after waitFor sees the
        // server record it.
        assertTrue(AppHost.waitFor(() -> server.lastRequest != null));
        Map<String, String> form = server.lastRequest;
        // The form carries exactly these four fields; version_code 1 is the value the update test
        // compares with the minimum.
        assertEquals(Map.of("app_name", "Brinoro", "gcm_id", "", "package_name", "com.brinoro", "version_code", "1"), form);
    }

    @Test
    public void successSavesTheAdSettingsAndGoesHome() {
        Activity splash = AppHost.launch();
        assertMainActivityStarted(splash);
        assertEquals("ca-app-pub-0000000000000000/1000000001", Utils.bannerIds);
        assertEquals("ca-app-pub-0000000000000000/1000000002", Utils.fullScreenIds);
        assertEquals("100000000000001_200000000000001", Utils.nativeAds);
        assertEquals("ca-app-pub-0000000000000000/1000000003", Utils.videoAds);
        assertEquals("ca-app-pub-0000000000000000~1000000000", Utils.app_id);
        assertEquals("Ads are shown to keep the app free.", Utils.terms);
        assertEquals(server.url("/photo_editor/house_ad.png"), Utils.ads_image);
        assertEquals(STORE_LINK, Utils.ads_link);
        // Joining both sides compares the six static values with the six saved preferences in one
        // assertion, so a key mismatch between saveAdsId and a getter shows up here.
        assertEquals(String.join(" ", Utils.bannerIds, Utils.fullScreenIds, Utils.nativeAds, Utils.videoAds, Utils.app_id, Utils.terms),
                String.join(" ", Utils.getBannerIds(context), Utils.getFullscreenIds(context), Utils.getNativeIds(context),
                        Utils.getVideoIds(context), Utils.getAppIds(context), Utils.getTerms(context)));
        assertEquals("success", Utils.adsItem.status);
        assertEquals(Utils.nativeAds, Utils.adsItem.data.nativeAd);
        assertEquals(Utils.ads_image, Utils.adsItem.ads_image);
    }

    @Test
    public void anOldVersionIsAskedToUpdate() {
        // With a minimum of 2 against this build's version code 1, SplashScreen shows a
        // non-cancelable update dialog instead of going on.
        server.settings.setProperty("com.brinoro.min_version_code", "2");
        Activity splash = AppHost.launch();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Update the App", text(dialog, R.id.txtTitle));
        assertEquals("Brinoro 1 is out of date: version 2 or later is needed.", text(dialog, R.id.txtMessage));
        assertEquals("Update Now", text(dialog, R.id.txtOkay));

        dialog.findViewById(R.id.txtOkay).performClick();
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(STORE_LINK, update.getDataString());
        assertTrue(splash.isFinishing());
    }

    /**
     * Offline, an error status, a failed request and a server that never answers each restore the saved ids and go on;
     * the saved interstitial id here has Facebook's form, so AdMob fails and Facebook shows it.
     */
    @Test
    public void offlineOrFailedStartRestoresTheSavedIds() throws IOException {
        // The saved values are all distinct, so the joined check in assertRestoredAndHome can only
        // match "b 1_2 n v a t" if each field came from its own key.
        Utils.saveAdsId(context, "b", "1_2", "n", "v", "a", "t");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes Utils.isNetworkAvailable return false, which is the offline
        // case.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertRestoredAndHome();

        shadowOf(manager).setActiveNetworkInfo(online);
        // Back online with this setting removed, this covers the second case, the error status.
        server.settings.remove("com.brinoro.min_version_code");
        assertRestoredAndHome();

        // A path the server does not serve makes the request itself fail.
        Utils.adListUrl = server.url("/photo_editor/api/missing");
        assertRestoredAndHome();

        // With backlog 1 and no accept() call, the connection is never answered, so SplashScreen
        // has to give up on its own; try-with-resources closes the socket after the check.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Utils.adListUrl = "http://127.0.0.1:" + stalled.getLocalPort() + AdListServer.AD_LIST_PATH;
            assertRestoredAndHome();
        }
    }

    private void assertRestoredAndHome() {
        // Clearing the statics first means the expected values can only have come from the saved
        // preferences.
        Utils.bannerIds = Utils.fullScreenIds = Utils.nativeAds = Utils.videoAds = Utils.app_id = Utils.terms = "";
        assertMainActivityStarted(AppHost.launch());
        assertEquals("b 1_2 n v a t", String.join(" ", Utils.bannerIds, Utils.fullScreenIds, Utils.nativeAds,
                Utils.videoAds, Utils.app_id, Utils.terms));
    }

    private static void assertMainActivityStarted(Activity splash) {
        Intent intent = AppHost.nextIntent(splash);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isStart", false));
        assertTrue(splash.isFinishing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
