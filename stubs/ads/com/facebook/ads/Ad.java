/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here. A load
 * never answers inside the call: its result is posted to the main looper. A placement id of
 * Facebook's form (digits_digits) fills; any other calls onError. It shows nothing.
 */
package com.facebook.ads;

public interface Ad {
}
