package com.calrofen.interurbanos.data.model;

import java.util.List;

import m7.c_2;

/**
 * Unassigned fields read as 0 for error and null for stop and times.
 */
public class TimeList {

    @c_2("error")
    int error;

    @c_2("busStop")
    Stop stop;

    @c_2("times")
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
