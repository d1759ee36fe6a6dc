// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt): nothing is fetched,
// so no ad ever loads, isLoaded() and isLoading() answer false, show() has nothing to show, and the
// ad unit and listener are not needed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Nothing is checked here, while the library throws if loadAd comes before an ad unit ID is
     * set.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
