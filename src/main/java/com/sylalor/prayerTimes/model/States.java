/*
 * Holds one state or province as an id, a name and a latitude and longitude. All values are final
 * and set once in the constructor, and the getters only read them back.
 */
package com.sylalor.prayerTimes.model;

/**
 * A state or province of India, Pakistan or Afghanistan in the offline place list.
 */
public class States {

    private final int id;
    private final String name;
    private final double latitude;
    private final double longitude;

    public States(int id, String name, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
