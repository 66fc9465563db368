/*
 * Holds one division as an id, a Bangla name and a latitude and longitude. The values are set once
 * in the constructor and are never changed afterwards.
 */
package com.sylalor.prayerTimes.model;

/**
 * A division of Bangladesh, with its Bangla name.
 */
public class Divisions {

    private final int id;
    private final String bn_name;
    private final double latitude;
    private final double longitude;

    public Divisions(int id, String bn_name, double latitude, double longitude) {
        this.id = id;
        this.bn_name = bn_name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getId() {
        return id;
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
