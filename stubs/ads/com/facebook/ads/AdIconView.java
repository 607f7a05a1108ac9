/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here. A load
 * never answers inside the call: its result is posted to the main looper. A placement id of
 * Facebook's form (digits_digits) fills; any other calls onError. It shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
