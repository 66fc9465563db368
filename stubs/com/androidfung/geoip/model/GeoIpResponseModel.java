// Stands in for the GeoIpResponseModel of the geo-IP client library com.androidfung.geoip, which
// is not served here: the fields of an ip-api.com JSON answer that the app reads.
package com.androidfung.geoip.model;

public class GeoIpResponseModel {

    private String regionName;
    private String country;
    private String countryCode;
    private double lat;
    private double lon;

    public String getRegionName() {
        return regionName;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }
}
