/*
 * Holds version limits read by Gson. The keys "min_version" and "target_version" fill the two
 * ints, and city and platform come from keys of the same names; absent ints stay 0.
 */
package com.calrofen.interurbanos.data.model;

import com.google.gson.annotations.SerializedName;

public class Version {
    String city;
    @SerializedName("min_version")
    int minVersion;
    String platform;

    @SerializedName("target_version")
    int targetVersion;

    public String getCity() {
        return city;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public int getTargetVersion() {
        return targetVersion;
    }
}
