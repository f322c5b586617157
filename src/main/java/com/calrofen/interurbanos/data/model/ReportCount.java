/*
 * Gson fills reportCount from the JSON key "value"; city and codStop are read by name but have no
 * getters.
 */
package com.calrofen.interurbanos.data.model;

import com.google.gson.annotations.SerializedName;

public class ReportCount {
    String city;
    String codStop;

    @SerializedName("value")
    int reportCount;

    public int getReportCount() {
        return reportCount;
    }
}
