/*
 * Holds one service's identifiers, name, style, origin and destination. It builds the text shown
 * for the service either for one direction or for both ends.
 */
package com.calrofen.interurbanos.data.model;

import android.text.TextUtils;

public class Service {
    private String destination;
    private String name;
    private String origin;
    private String scheduleCode;
    private int serviceId;
    private String serviceIdf;
    private int style;

    /**
     * The parameter order differs from the field order, so callers must pass name before style and
     * serviceIdf before origin.
     */
    public Service(int serviceId, String name, int style, String serviceIdf, String origin, String destination, String scheduleCode) {
        this.serviceId = serviceId;
        this.name = name;
        this.style = style;
        this.serviceIdf = serviceIdf;
        this.origin = origin;
        this.destination = destination;
        this.scheduleCode = scheduleCode;
    }

    /**
     * Direction 1 returns destination and direction 2 returns origin; any other value, such as 0,
     * returns null.
     */
    public String getDestinationTextByDirection(int direction) {
        if (direction == 1) {
            return this.destination;
        } else if (direction == 2) {
            return this.origin;
        } else {
            return null;
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. With origin "A" and destination "B" the result
     * is "A-B"; with only origin "A" it is "A"; with only destination "B" it is "B". With neither
     * it is null, so callers must handle a null label.
     */
    public String getServiceText() {
        if (!TextUtils.isEmpty(this.origin) && !TextUtils.isEmpty(this.destination)) {
            return this.origin + "-" + this.destination;
        } else if (!TextUtils.isEmpty(this.origin)) {
            return this.origin;
        } else if (!TextUtils.isEmpty(this.destination)) {
            return this.destination;
        } else {
            return null;
        }
    }

    public String getDestination() {
        return this.destination;
    }

    public String getName() {
        return this.name;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getScheduleCode() {
        return this.scheduleCode;
    }

    public int getServiceId() {
        return this.serviceId;
    }

    public String getServiceIdf() {
        return this.serviceIdf;
    }

    public int getStyle() {
        return this.style;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setScheduleCode(String scheduleCode) {
        this.scheduleCode = scheduleCode;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceIdf(String serviceIdf) {
        this.serviceIdf = serviceIdf;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
