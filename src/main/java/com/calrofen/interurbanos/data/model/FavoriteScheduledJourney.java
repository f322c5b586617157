/*
 * Holds one recent scheduled-journey search as fixed values: code, name and service for the origin
 * and for the destination, plus one style number. FavoriteStore.addScheduledJourney stores one in
 * the background, and getLastVisitedScheduledJourneys reads them back.
 */
package com.calrofen.interurbanos.data.model;

/**
 * A recently searched scheduled journey: origin and destination stop with their services, and the
 * transport style of the search.
 */
public class FavoriteScheduledJourney {
    private String originStopCode;
    private String originStopName;
    private String originStopService;
    private String destinationStopCode;
    private String destinationStopName;
    private String destinationStopService;
    /**
     * One style for both stops, where FavoriteRoute keeps a style per stop.
     */
    private int style;

    /**
     * The style comes last, after the destination's three strings.
     */
    public FavoriteScheduledJourney(String originStopCode, String originStopName, String originStopService,
                                    String destinationStopCode, String destinationStopName, String destinationStopService, int style) {
        this.originStopCode = originStopCode;
        this.originStopName = originStopName;
        this.originStopService = originStopService;
        this.destinationStopCode = destinationStopCode;
        this.destinationStopName = destinationStopName;
        this.destinationStopService = destinationStopService;
        this.style = style;
    }

    public String getOriginStopCode() {
        return originStopCode;
    }

    public String getOriginStopName() {
        return originStopName;
    }

    public String getOriginStopService() {
        return originStopService;
    }

    public String getDestinationStopCode() {
        return destinationStopCode;
    }

    public String getDestinationStopName() {
        return destinationStopName;
    }

    public String getDestinationStopService() {
        return destinationStopService;
    }

    public int getStyle() {
        return style;
    }
}
