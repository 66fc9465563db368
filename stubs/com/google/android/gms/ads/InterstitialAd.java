// Stands in for the InterstitialAd of Google's mobile ads SDK (play-services-ads), which is not
// served here. It never has an ad: isLoaded() is false and every load ends in a failed load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub fails at once, inside the call; the SDK loads over the network and reports to the
     * listener later.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "No ad for " + adUnitId);
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(TAG, "show() called but no ad is loaded");
    }
}
