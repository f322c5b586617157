/*
 * Holds one recent route as eight values set once in the constructor: the origin stop's code,
 * name, style number and chosen service, then the same four for the destination. There are no
 * setters, so an instance never changes after it is built. FavoriteStore.save passes one to the
 * favourites DAO to store it in the background.
 */
package com.calrofen.interurbanos.data.model;

/**
 * A recently visited route: origin and destination stop with the service chosen at each end.
 */
public class FavoriteRoute {
    private String originStopCode;
    private String originStopName;
    /**
     * The only int values on each side; the other three per stop are strings.
     */
    private int originStopStyle;
    private String originStopService;
    private String destinationStopCode;
    private String destinationStopName;
    private int destinationStopStyle;
    private String destinationStopService;

    /**
     * Arguments run origin first, then destination, each as code, name, style, service; the string
     * arguments sit side by side, so a swapped pair still compiles.
     */
    public FavoriteRoute(String originStopCode, String originStopName, int originStopStyle, String originStopService,
                         String destinationStopCode, String destinationStopName, int destinationStopStyle, String destinationStopService) {
        this.originStopCode = originStopCode;
        this.originStopName = originStopName;
        this.originStopStyle = originStopStyle;
        this.originStopService = originStopService;
        this.destinationStopCode = destinationStopCode;
        this.destinationStopName = destinationStopName;
        this.destinationStopStyle = destinationStopStyle;
        this.destinationStopService = destinationStopService;
    }

    public String getOriginStopCode() {
        return originStopCode;
    }

    public String getOriginStopName() {
        return originStopName;
    }

    public int getOriginStopStyle() {
        return originStopStyle;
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

    public int getDestinationStopStyle() {
        return destinationStopStyle;
    }

    public String getDestinationStopService() {
        return destinationStopService;
    }
}
