// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the stand-in ads never
// load, so these callbacks are never called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
