package com.brinoro.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.brinoro.R;
import com.brinoro.Utils;

/**
 * The house ad: shows the image at Utils.ads_image, opens Utils.ads_link on a tap, and finishes on
 * its close control or when there is no image to show.
 */
public class FullScreenAds extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.ads_image.equals("")) {
            finish();
            return;
        }
        setContentView(R.layout.activity_full_screen_ads);
        ImageView imgAd = findViewById(R.id.imgAd);
        imgAd.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.ads_link)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(view -> finish());
        Volley.newRequestQueue(this).add(new ImageRequest(Utils.ads_image, imgAd::setImageBitmap,
                0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, error -> finish()));
    }
}
