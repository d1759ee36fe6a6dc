/*
 * Static helpers for runtime permissions and for one interstitial ad shared across the app.
 * createAd builds that ad once, and loadAd starts a request only when none is pending or ready.
 * showAd shows a ready ad and then lines up the next one, and closing an ad also triggers a
 * reload.
 */
package fts.image2pdf.demo.pdf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.activities.TestActivity;

public class AdHelper {
    public static InterstitialAd interstitialAd;
    /**
     * Checks three permissions and sends a separate request for each one not granted, all under
     * TestActivity.ALT_REQUEST_CODE, so their results come back under one code.
     */
    public static void requestPermissions(Activity activity){
        int intPermissionLocation = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int intPermissionNetWorkState = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_NETWORK_STATE);
        int intPermissionInternet = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.INTERNET);
        // ask for permission
        if(intPermissionLocation!= PackageManager.PERMISSION_GRANTED){
            // Request permissions
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    TestActivity.ALT_REQUEST_CODE);
        }
        if(intPermissionNetWorkState!= PackageManager.PERMISSION_GRANTED){
            // Request permissions
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                    TestActivity.ALT_REQUEST_CODE);
        }
        if(intPermissionInternet!= PackageManager.PERMISSION_GRANTED){
            // Request permissions
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.INTERNET},
                    TestActivity.ALT_REQUEST_CODE);
        }
    }

    /**
     * createAd runs first, so interstitialAd is not null below. A new request is made only when
     * the ad is neither loading nor already loaded, so repeated calls do not stack requests.
     */
    public static void loadAd(Context context) {
        createAd(context);
        if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
        } else {
            final AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public static void showAd(Context context) {
        if (AdHelper.interstitialAd == null) {
            loadAd(context);
        }

        // After a loaded ad is shown, loadAd starts fetching the next one, and the check below
        // also starts a load when nothing is in flight.
        if (AdHelper.interstitialAd.isLoaded()) {
            AdHelper.interstitialAd.show();
            loadAd(context);
        }
        if (!AdHelper.interstitialAd.isLoading()) {
            loadAd(context);
        }
    }
    private static void createAd(Context context) {

        if (interstitialAd == null) {
            // The ad is created only once, with the unit id from resources. The close listener
            // keeps the context from this first call and uses it for every reload.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_01));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadAd(context);
                }
            });
        }
    }
}
