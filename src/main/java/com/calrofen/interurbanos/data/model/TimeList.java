/*
 * Holds a reply read by Gson: the error code from "error", the stop from "busStop" and the list of
 * BusTime entries from "times".
 */
package com.calrofen.interurbanos.data.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TimeList {

    @SerializedName("error")
    int error;

    @SerializedName("busStop")
    Stop stop;

    @SerializedName("times")
    List<BusTime> times;

    public int getError() {
        return error;
    }

    public Stop getStop() {
        return stop;
    }

    public List<BusTime> getTimes() {
        return times;
    }
}
