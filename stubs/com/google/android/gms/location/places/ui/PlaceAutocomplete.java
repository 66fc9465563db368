// Stands in for the PlaceAutocomplete of the Places API once shipped in Google Play services
// (play-services-places), which is not served here. build() returns an intent for whatever
// activity on the device handles AUTOCOMPLETE (none: GooglePlayServicesNotAvailableException);
// it answers with the same extras as PlacePicker, whose getPlace reads them.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;

    static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    static final String EXTRA_MODE = "mode";

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return PlacePicker.checkHandled(activity, new Intent(ACTION_AUTOCOMPLETE).putExtra(EXTRA_MODE, mode));
        }
    }
}
