// Stands in for the PlacePicker of the Places API once shipped in Google Play services
// (play-services-places), which is not served here. build() returns an intent for whatever
// activity on the device handles PICK_PLACE (none: GooglePlayServicesNotAvailableException).
// That activity answers with the EXTRA_PLACE_* extras, or RESULT_ERROR with EXTRA_STATUS_*.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_PLACE_LAT = "place_lat";
    public static final String EXTRA_PLACE_LNG = "place_lng";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static class IntentBuilder {

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return checkHandled(activity, new Intent(ACTION_PICK_PLACE));
        }
    }

    /**
     * This stub throws only when no activity resolves the intent; the Play services builders also
     * throw GooglePlayServicesRepairableException when the services need an update or are
     * disabled.
     */
    static Intent checkHandled(Activity activity, Intent intent) throws GooglePlayServicesNotAvailableException {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
        return intent;
    }

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_LAT) || !intent.hasExtra(EXTRA_PLACE_LNG)) {
            return null;
        }
        final String name = intent.getStringExtra(EXTRA_PLACE_NAME);
        final String address = intent.getStringExtra(EXTRA_PLACE_ADDRESS);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        if (intent == null) {
            return new Status(ConnectionResult.SERVICE_MISSING);
        }
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, ConnectionResult.SERVICE_MISSING), intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
