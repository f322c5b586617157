package com.calrofen.interurbanos.data.model;

import m7.c_2;

/**
 * No constructor or setters; fields keep Java defaults until assigned elsewhere.
 */
public class BikeStation {

    int id;

    String name;

    @c_2("properties")
    BikeStationInfo bikeStationInfo;

    public BikeStationInfo getBikeStationInfo() {
        return bikeStationInfo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
