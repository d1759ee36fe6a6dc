// Stand-in for Google Mobile Ads' NativeExpressAdView (an ad service, not rebuilt): a plain view
// that layouts hold; loadAd fetches nothing, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
