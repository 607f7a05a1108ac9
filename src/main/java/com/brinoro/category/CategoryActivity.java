/*
 * Shows the items of the shared static list MenuFragment.menuItems as swipeable pages, opening at
 * the position passed in the launching intent's "index" extra. The pager's page transformer
 * animates pages and also keeps the toolbar title in step with the current page. Share and copy
 * buttons both read the current item. A banner slot tries an AdMob banner first; if it fails, it
 * falls back to a Facebook native banner, and if that errors it hands the slot to
 * FacebookAds.showBannerAds.
 */
package com.brinoro.category;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.FacebookAds;
import com.brinoro.R;
import com.brinoro.Utils;
import com.brinoro.menu.MenuFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView txtTitle;
    private int currentIndex = 0;
    private static final float SCALE_FACTOR_SLIDE = 0.85f;
    private static final float MIN_ALPHA_SLIDE = 0.35f;
    private static final float MIN_SCALE_DEPTH = 0.75f;
    private static final float MIN_SCALE_ZOOM = 0.85f;
    private static final float MIN_ALPHA_ZOOM = 0.5f;
    /**
     * Scratch values that the transformer branches overwrite on every call, so they hold only the
     * last page's numbers; every page draws from the same three fields.
     */
    private float scale = 0.0f;
    private float translationX;
    private float alpha;
    /**
     * Picks which branch of the page transformer runs. It starts as SCALING_EFFECT and is not
     * reassigned in this class.
     */
    private TransformType mTransformType = TransformType.SCALING_EFFECT;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category);
        txtTitle = findViewById(R.id.txtTitle);
        // Single line, selected and END ellipsize keep long item names on one line in the toolbar
        // title.
        txtTitle.setSingleLine();
        txtTitle.setSelected(true);
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Both a tap on the toolbar body and the navigation arrow close the screen.
        toolbar.setOnClickListener(v -> finish());
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the "index" extra the pager opens on page 0. The index is not range-checked
            // against the list size here.
            if (bundle.containsKey("index")) {
                currentIndex = bundle.getInt("index");
            }
        }
        LinearLayout adView = findViewById(R.id.adView);
        showBannerAds(adView, CategoryActivity.this);

        ImageView imgShare = findViewById(R.id.imgShare);
        imgShare.setVisibility(View.VISIBLE);
        // The icon is a square one tenth of the screen width, so a 1080 px wide screen gives 108
        // by 108 px.
        imgShare.getLayoutParams().width = Utils.screenWidth / 10;
        imgShare.getLayoutParams().height = Utils.screenWidth / 10;
        imgShare.setOnClickListener(v -> {
            // The text is the current page's name, a blank line, then its description. The same
            // text is built for the copy button.
            String sBody = MenuFragment.menuItems.get(viewPager.getCurrentItem()).getMenuName() + "\n\n" + MenuFragment.menuItems.get(viewPager.getCurrentItem()).getMenuDescription();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Via");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        });

        ImageView imgCopy = findViewById(R.id.imgCopy);
        imgCopy.setVisibility(View.VISIBLE);
        imgCopy.getLayoutParams().width = Utils.screenWidth / 10;
        imgCopy.getLayoutParams().height = Utils.screenWidth / 10;
        imgCopy.setOnClickListener(v -> {
            // Any exception while reaching the clipboard is caught and reported with a short toast
            // instead of crashing.
            try {
                String sBody = MenuFragment.menuItems.get(viewPager.getCurrentItem()).getMenuName() + "\n\n" + MenuFragment.menuItems.get(viewPager.getCurrentItem()).getMenuDescription();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", sBody);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(CategoryActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Toast.makeText(CategoryActivity.this, "Failed to Copy", Toast.LENGTH_SHORT).show();
            }
        });

        // The viewPager field is assigned only here, after the click listeners are created. Those
        // listeners read it only when tapped, by which time it is set.
        viewPager = findViewById(R.id.viewPager);

        CategoryAdapter categoryAdapter = new CategoryAdapter();
        viewPager.setAdapter(categoryAdapter);
        // The start page is set before the transformer is installed.
        viewPager.setCurrentItem(currentIndex);
        setPagerTransformation();
    }

    private void setPagerTransformation() {
        // Called for each visible page while scrolling, with position 0 for the centred page, -1
        // for one page to the left and +1 for one page to the right. Each call also refreshes the
        // toolbar title from the pager's current item.
        viewPager.setPageTransformer(false, (page, position) -> {
            txtTitle.setText(MenuFragment.menuItems.get(viewPager.getCurrentItem()).getMenuName());
            switch (mTransformType) {
                case FLOW:
                    page.setRotationY(position * -30f);
                    break;
                case DEPTH:
                    // Only pages to the right of the current one, sliding in, get faded, shrunk
                    // and held in place. At position 0.5, alpha is 0.5, scale is 0.5*0.25+0.75 =
                    // 0.875, and translationX is minus half the width, which cancels the normal
                    // slide.
                    if (position > 0 && position < 1) {
                        alpha = 1 - position;
                        scale = 1 - Math.abs(position);
                        scale = (scale * (1 - MIN_SCALE_DEPTH)) + MIN_SCALE_DEPTH;
                        translationX = page.getWidth() * -position;
                    } else {
                        alpha = 1f;
                        scale = 1f;
                        translationX = 0f;
                    }
                    page.setAlpha(alpha);
                    page.setTranslationX(translationX);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    break;
                case ZOOM:
                    if (position >= -1 && position <= +1) {
                        // Scale never drops below 0.85. Alpha maps scale 0.85..1 onto 0.5..1, so
                        // position 0.1 gives scale 0.9 and alpha 0.5+(0.05/0.15)*0.5 ≈ 0.67.
                        // Position 0.5 or more gives scale 0.85 and alpha 0.5.
                        scale = Math.max(MIN_SCALE_ZOOM, 1 - Math.abs(position));
                        alpha = MIN_ALPHA_ZOOM + (scale - MIN_SCALE_ZOOM) / (1 - MIN_SCALE_ZOOM) * (1 - MIN_ALPHA_ZOOM);
                        float vMargin = page.getHeight() * (1 - scale) / 2;
                        float hMargin = page.getWidth() * (1 - scale) / 2;
                        // Shifts the shrunken page back toward the centre by its horizontal
                        // margin, less half the vertical margin, so neighbours sit closer
                        // together.
                        if (position < 0) translationX = hMargin - vMargin / 2;
                        else translationX = -hMargin + vMargin / 2;
                    } else {
                        alpha = 1f;
                        scale = 1f;
                        translationX = 0f;
                    }
                    page.setAlpha(alpha);
                    page.setTranslationX(translationX);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    break;
                case SLIDE_OVER:
                    // Only a page leaving to the left is transformed. At position -0.5 the scale
                    // is 0.85+0.5*0.15 = 0.925, alpha is max(0.35, 0.5) = 0.5, and translationX is
                    // 0.5*width, which keeps it under the incoming page.
                    if (position < 0 && position > -1) {
                        scale = SCALE_FACTOR_SLIDE + Math.abs(Math.abs(position) - 1) * (1.0f - SCALE_FACTOR_SLIDE);
                        alpha = Math.max(MIN_ALPHA_SLIDE, 1 - Math.abs(position));
                        float c = -page.getWidth();
                        translationX = position * c;
                        if (translationX > c) {
                            translationX = position * c;
                        } else
                            translationX = 0;
                    } else {
                        alpha = 1f;
                        scale = 1f;
                        translationX = 0f;
                    }
                    page.setAlpha(alpha);
                    page.setTranslationX(translationX);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    break;
                case SCALE_IN_OUT_TRANSFORMER:
                    // Pages on the left shrink toward their left edge and pages on the right
                    // toward their right edge. Position -0.3 gives scale 0.7.
                    page.setPivotX(position < 0 ? 0f : page.getWidth());
                    page.setPivotY((float) page.getHeight() / 2);
                    scale = position < 0 ? position + 1f : 1f - position;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    break;
                case NORMAL:
                    // Alpha is 1 at the centre and falls linearly to 0 at ±1.
                    page.setAlpha(Math.abs(Math.abs(position) - 1));
                    break;
                case SCALING_EFFECT:
                    // Set scale
                    float pageScale = 0.5f + Math.abs(Math.abs(position) - 1) / 2;
                    page.setScaleX(pageScale);
                    page.setScaleY(pageScale);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Builds each page on demand from MenuFragment.menuItems. The page count is read from that
     * list, so changes to it show up only when the pager asks again.
     */
    private class CategoryAdapter extends PagerAdapter {

        private LayoutInflater mLayoutInflater;

        CategoryAdapter() {
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return MenuFragment.menuItems.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is inflated without attaching so that it can be added to the container
            // explicitly below.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            TextView txtHeader = itemView.findViewById(R.id.txtHeader);
            txtHeader.setText(MenuFragment.menuItems.get(position).getMenuName());
            TextView txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDescription.setText(MenuFragment.menuItems.get(position).getMenuDescription());
            // The inflated view itself is returned as the page key, which is what isViewFromObject
            // compares against.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Requires the root of pager_item to be a LinearLayout, because the returned key is
            // cast to one.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Second step of the ad fallback, reached when the AdMob banner fails. It loads a Facebook
     * native banner using the placement id in Utils.nativeAds.
     */
    private void showFBNativeAds(LinearLayout adView) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(this, Utils.nativeAds);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Clears anything left in the slot before the final fallback fills it.
                adView.removeAllViews();
                FacebookAds.showBannerAds(adView, CategoryActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks that are not for this particular ad instance.
                if (nativeBannerAd != ad)
                    return;
                inflateAd(nativeBannerAd, adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    private void inflateAd(NativeBannerAd nativeBannerAd, LinearLayout adView) {
        // Drops any earlier view registration before this ad is bound to a freshly inflated
        // layout.
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated without attaching and then added, so the slot's layout params
        // apply without the inflater adding it a second time.
        LinearLayout adViewLayout = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad, adView, false);
        adView.addView(adViewLayout);
        RelativeLayout adChoicesContainer = adViewLayout.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adViewLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adViewLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adViewLayout.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adViewLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adViewLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and the call-to-action button respond to clicks on the ad. The icon is
        // passed separately as the media view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adViewLayout,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * First step of the ad fallback. The AdMob banner view is added to the slot at once, but the
     * slot is made visible only when an ad loads; on failure the slot is emptied and the Facebook
     * native ad is tried.
     */
    private void showBannerAds(LinearLayout adView, Context context) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.removeAllViews();
                    showFBNativeAds(adView);
                    super.onAdFailedToLoad(errorCode);
                }
            };
            AdView adView1 = new AdView(context);
            adView1.setAdSize(AdSize.BANNER);
            adView1.setAdUnitId(Utils.bannerIds);
            adView.addView(adView1);
            if (!adView1.getAdUnitId().equals(""))
                adView1.loadAd(adRequest);
            adView1.setAdListener(adListener);
        } catch (Exception ex) {
            // A failure while setting up the banner is only logged, so the screen still opens
            // without an ad.
            ex.printStackTrace();
        }
    }

    /**
     * The page animations that setPagerTransformation can apply. Values without a matching case
     * fall to the default branch and leave pages untouched.
     */
    private enum TransformType {
        FLOW,
        DEPTH,
        ZOOM,
        SLIDE_OVER,
        SCALE_IN_OUT_TRANSFORMER,
        NORMAL,
        SCALING_EFFECT,
    }
}
