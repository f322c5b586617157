package com.calrofen.interurbanos.data.model;

/**
 * A bike station's place and state: dockBikes are the bikes ready to take, freeBases the free
 * docks.
 */
public class BikeStationInfo {

    double latitude;

    double longitude;

    String number;

    int dockBikes;

    int freeBases;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNumber() {
        return number;
    }

    public int getDockBikes() {
        return dockBikes;
    }

    public int getFreeBases() {
        return freeBases;
    }
}
