package com.calrofen.interurbanos.data.model;

import m7.c_2;

public class ReportCount {
    String city;
    String codStop;

    @c_2("value")
    int reportCount;

    /**
     * Reads as 0 if the field was never assigned.
     */
    public int getReportCount() {
        return reportCount;
    }
}
