// Stands in for the Place of the Places API once shipped in Google Play services
// (play-services-places), which is not served here. A place read back from a picker's result.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
