package com.calrofen.interurbanos.data.model;

/**
 * One contract loaded on a card; chargeEndDate is "yyyy-MM-dd", or null when it has none.
 */
public class Contract {
    private boolean subscription;
    private String chargeEndDate;

    public boolean isSubscription() {
        return subscription;
    }

    public String getChargeEndDate() {
        return chargeEndDate;
    }
}
