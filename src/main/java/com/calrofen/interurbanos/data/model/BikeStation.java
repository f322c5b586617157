/*
 * Holds one bike station as Gson reads it: id and name come from keys of those names, and the
 * "properties" object fills bikeStationInfo.
 */
package com.calrofen.interurbanos.data.model;

import com.google.gson.annotations.SerializedName;

public class BikeStation {

    int id;

    String name;

    @SerializedName("properties")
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
