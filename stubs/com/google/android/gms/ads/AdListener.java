// Stands in for the AdListener of Google's mobile ads SDK (play-services-ads), which is not served
// here. Only the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
