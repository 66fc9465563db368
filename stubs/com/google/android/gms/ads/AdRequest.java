// Stands in for the AdRequest of Google's mobile ads SDK (play-services-ads), which is not served
// here. The stand-in InterstitialAd answers every request with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
