/*
 * Holds a bus stop's name, line list, coordinates stored as strings, code and style. It converts
 * to and from a JSONObject using the same six keys, so the output of toJSONObject can be read back
 * by the JSON constructor.
 */
package com.calrofen.interurbanos.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Stop {
    private String code;
    private String latitude;
    private String lines;
    private String longitude;
    private String name;
    private int style;

    public Stop(String name, String lines, String latitude, String longitude, String code, int style) {
        this.name = name;
        this.lines = lines;
        this.latitude = latitude;
        this.longitude = longitude;
        this.code = code;
        this.style = style;
    }

    /**
     * JSONObject.put with a null value removes the key, so a Stop with a null field writes no
     * entry for it, and reading that object back fails.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("name", this.name);
        jsonObject.put("lines", this.lines);
        jsonObject.put("latitude", this.latitude);
        jsonObject.put("longitude", this.longitude);
        jsonObject.put("code", this.code);
        jsonObject.put("style", this.style);

        return jsonObject;
    }

    /**
     * Each getString or getInt throws JSONException when its key is missing, so a partial object
     * builds no Stop.
     */
    public Stop(JSONObject jsonObject) throws JSONException {
        this.name = jsonObject.getString("name");
        this.lines = jsonObject.getString("lines");
        this.latitude = jsonObject.getString("latitude");
        this.longitude = jsonObject.getString("longitude");
        this.code = jsonObject.getString("code");
        this.style = jsonObject.getInt("style");
    }

    public String getCode() {
        return code;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLines() {
        return lines;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }
}
