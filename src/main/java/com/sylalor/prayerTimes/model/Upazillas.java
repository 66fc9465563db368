/*
 * Holds one upazila as a Bangla name with its latitude and longitude, with no id. The values are
 * set once in the constructor, and only the getters read them.
 */
package com.sylalor.prayerTimes.model;

/**
 * An upazila (a thana in Dhaka) of a Bangladeshi district, with its Bangla name.
 */
public class Upazillas {

    private final String bn_name;
    private final double latitude;
    private final double longitude;

    public Upazillas(String bn_name, double latitude, double longitude) {
        this.bn_name = bn_name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getBn_name() {
        return bn_name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
