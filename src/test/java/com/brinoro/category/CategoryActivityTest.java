/*
 * Tests CategoryActivity as it is reached from the home menu. The pager's pages and title track
 * the menu entries, and both the toolbar and its navigation icon finish the screen. Share and copy
 * use the current page's text, and the banner area falls back across ad networks. Each helper call
 * builds a fresh MainActivity, so the menu tap sets the "index" extra as the app does.
 */
package com.brinoro.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.AppHost;
import com.brinoro.MainActivity;
import com.brinoro.MainActivityTest;
import com.brinoro.R;
import com.brinoro.Utils;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Opens CategoryActivity the way the app does: a tap on a row of the home menu.
     */
    private static CategoryActivity openRow(int row) {
        // Going through the menu also refills MenuFragment.menuItems, which CategoryActivity reads
        // by index.
        MainActivity main = MainActivityTest.home();
        ListView menu = AppHost.menu(main);
        menu.performItemClick(menu.getChildAt(row), row, row);
        // Robolectric only records the started intent, so it is launched here by hand.
        return (CategoryActivity) AppHost.start(shadowOf(main).getNextStartedActivity());
    }

    private static String title(CategoryActivity category) {
        return ((TextView) category.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void pagesFollowTheMenuAndTheTitleFollowsThePage() {
        CategoryActivity category = openRow(1);
        ViewPager pager = category.findViewById(R.id.viewPager);
        // There are four pages, one per menu entry, and row 1 opens on page 1.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Idling runs the pending main-looper work before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Work", title(category));
        // ViewPager keeps only the current page and its neighbours as children, in no fixed order,
        // so the loop looks for any child that shows Work's header and description.
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            shown |= ((TextView) page.findViewById(R.id.txtHeader)).getText().toString().equals("Work")
                    && ((TextView) page.findViewById(R.id.txtDescription)).getText().toString()
                    .equals("Do the hardest task first, while the mind is fresh.");
        }
        assertTrue(shown);

        // With smoothScroll false the pager jumps straight to page 3, so one idle is enough for
        // the title to change.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Evening", title(category));

        Toolbar toolbar = category.findViewById(R.id.toolbar);
        // A tap on the toolbar itself and a tap on its navigation icon are both expected to finish
        // the screen; the second check needs a fresh screen because the first one is already
        // finishing.
        toolbar.performClick();
        assertTrue(category.isFinishing());
        CategoryActivity other = openRow(0);
        AppHost.navigationButton(other.findViewById(R.id.toolbar)).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareAndCopyTakeTheCurrentPage() {
        CategoryActivity category = openRow(0);
        ((ViewPager) category.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Page 2 of the list is Friends; the shared and copied text is its header, a blank line,
        // then its description.
        String body = "Friends\n\nCall one friend this week just to ask how they are.";

        category.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(category).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(body, send.getStringExtra(Intent.EXTRA_TEXT));

        category.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) category.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(body, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The AdMob banner; on its failure the Facebook native banner; on that one's failure
     * FacebookAds' banner.
     */
    @Test
    public void theBannerFallsBackThroughTheChain() {
        // bannerIds is static, so each step sets it before opening a new screen; an AdMob-form id
        // yields one AdMob AdView carrying that id.
        Utils.bannerIds = "ca-app-pub-1/2";
        LinearLayout adView = openRow(0).findViewById(R.id.adView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adView.getChildCount());
        assertEquals("ca-app-pub-1/2", ((AdView) adView.getChildAt(0)).getAdUnitId());

        // A non-AdMob banner id makes the AdMob load fail, so the Facebook native banner built
        // from nativeAds fills the slot, with its call-to-action left invisible.
        Utils.bannerIds = "3_4";
        Utils.nativeAds = "1_2";
        adView = openRow(0).findViewById(R.id.adView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adView.getChildCount());
        assertTrue(adView.getChildAt(0).findViewById(R.id.native_ad_title) != null);
        assertEquals(View.INVISIBLE, adView.getChildAt(0).findViewById(R.id.native_ad_call_to_action).getVisibility());

        // With no native id that step fails too, and FacebookAds.showBannerAds adds a banner for
        // Utils.bannerIds, so its placement id is 3_4.
        Utils.nativeAds = "";
        adView = openRow(0).findViewById(R.id.adView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adView.getChildCount());
        assertEquals("3_4", ((com.facebook.ads.AdView) adView.getChildAt(0)).getPlacementId());
    }
}
