/*
 * Drives MainActivity through Robolectric. Each test opens the home screen through AppHost with
 * the "isStart" extra, then taps drawer rows by position (1 share, 2 rate, 3 about) or menu rows.
 * It checks the intents the screen starts, the dialogs it shows and the text it sets. The About
 * and house-ad tests set static Utils fields first, because the screens read those shared fields.
 */
package com.brinoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brinoro.ads.FullScreenAds;
import com.brinoro.category.CategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import adlist.AdListServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store link for this package, expected both in the share text and as the rate target.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.brinoro";

    /**
     * This is public so CategoryActivityTest can start from the same home screen; the "isStart"
     * extra matches what SplashScreenTest expects the splash to send.
     */
    public static MainActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isStart", true);
        return (MainActivity) AppHost.start(intent);
    }

    private static ListView drawer(MainActivity main) {
        // The drawer fragment's view is the ListView that FragmentDrawer.onCreateView returns, so
        // it can be cast directly.
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
    }

    private static void tapDrawer(MainActivity main, int position) {
        ListView drawer = drawer(main);
        // performItemClick runs the list's item listener with that row's view, so FragmentDrawer's
        // handler receives the position as it would from a real tap.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
    }

    @Test
    public void homeShowsTheMenuAndTheDrawerToggleOpensTheDrawer() {
        MainActivity main = home();
        assertEquals("Home", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
        ListView menu = AppHost.menu(main);
        assertEquals(4, menu.getCount());
        assertEquals("Morning", menu.getItemAtPosition(0));
        assertEquals("Evening", menu.getItemAtPosition(3));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Idling first runs the syncState that FragmentDrawer.setUp posted, so the toggle's
        // navigation icon is in place before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.navigationButton(toolbar).performClick();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so each frame's step of the drawer's slide is run here.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        ListView drawer = drawer(main);
        String[] labels = {"Home", "Share", "Rate Us", "About"};
        assertEquals(labels.length, drawer.getCount());
        for (int i = 0; i < labels.length; i++)
            assertEquals(labels[i], drawer.getItemAtPosition(i));
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        MainActivity main = home();
        tapDrawer(main, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Brinoro, To Download the App click the below link\n\n" + STORE_LINK,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreLink() {
        MainActivity main = home();
        tapDrawer(main, 2);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getDataString());
    }

    /**
     * An AdMob id shows AdMob's ad, a Facebook id falls back to Facebook's, any other fails both and
     * goes straight on; each ends in AboutActivity for result 100 behind a progress dialog.
     */
    @Test
    public void aboutOpensAfterTheInterstitialFlow() {
        for (String id : new String[]{"ca-app-pub-1/2", "1_2", "none"}) {
            // The static id is set before home(), so each fresh screen uses that pass's id, and
            // intents started in earlier passes do not mix in.
            Utils.fullScreenIds = id;
            MainActivity main = home();
            tapDrawer(main, 3);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The progress dialog shows at once on the tap; waitFor keeps the looper running while
            // the ad loads finish or fail, until About is started.
            assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
            ShadowActivity.IntentForResult about = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(AboutActivity.class.getName(), about.intent.getComponent().getClassName());
            assertEquals(100, about.requestCode);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Activity screen = AppHost.start(about.intent);
            // AboutActivity reads versionName from the PackageManager, and the test build reports
            // 1.0.
            assertEquals("Brinoro\nVersion 1.0", ((TextView) screen.findViewById(R.id.txtAbout)).getText().toString());
        }
    }

    @Test
    public void backOnHomeAsksBeforeExiting() {
        MainActivity main = home();
        // Back on the home screen opens the exit dialog instead of finishing; its Exit button then
        // finishes the activity.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btnExit).performClick();
        assertTrue(main.isFinishing());

        // Share leaves Home on screen, so back there still asks.
        tapDrawer(main = home(), 1);
        // reset drops the dialog recorded earlier, so the next assertion can only see a dialog
        // from this back press.
        ShadowDialog.reset();
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreShowsTheHouseAd() throws Exception {
        // The local server serves the house-ad image, so FullScreenAds' Volley request gets a real
        // response.
        AdListServer server = AppHost.startServer();
        Utils.ads_image = server.url("/photo_editor/house_ad.png");
        Utils.ads_link = "https://example.com/more";
        MainActivity main = home();
        main.onBackPressed();
        // More both finishes the home screen and starts FullScreenAds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMore).performClick();
        assertTrue(main.isFinishing());
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenAds.class.getName(), more.getComponent().getClassName());

        // Starting the recorded intent runs FullScreenAds.onCreate, which requests
        // Utils.ads_image; waitFor keeps the looper running until the bitmap is set.
        Activity ad = AppHost.start(more);
        ImageView image = ad.findViewById(R.id.imgAd);
        assertTrue(AppHost.waitFor(() -> image.getDrawable() != null));
        image.performClick();
        assertEquals(Utils.ads_link, shadowOf(ad).getNextStartedActivity().getDataString());
        ad.findViewById(R.id.btnClose).performClick();
        assertTrue(ad.isFinishing());

        // This covers FullScreenAds' two other ways to finish: an image that fails to load runs
        // the error listener's finish(), and an empty ads_image finishes inside onCreate before
        // any layout is set.
        Utils.ads_image = server.url("/photo_editor/missing.png");
        Activity broken = AppHost.start(more);
        assertTrue(AppHost.waitFor(broken::isFinishing));
        Utils.ads_image = "";
        assertTrue(AppHost.start(more).isFinishing());
        server.stop();
    }

    @Test
    public void aMenuRowOpensItsCategory() {
        MainActivity main = home();
        ListView menu = AppHost.menu(main);
        // Row 2 must send index 2, the position CategoryActivity uses to pick its page from
        // MenuFragment.menuItems.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index", -1));
    }
}
