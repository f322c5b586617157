/*
 * Holds a card's number, type and contracts, and picks out the contract marked as a subscription.
 */
package com.calrofen.interurbanos.data.model;

import java.util.List;

public class Card {
    public static final String CARD_VERSION = "2";
    private String cardNumber;
    private String cardType;
    private List<Contract> contracts;

    public Card(String cardNumber, String cardType, List<Contract> contracts) {
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.contracts = contracts;
    }

    /**
     * Returns the first contract whose isSubscription is true, or null if none is. The contracts
     * list must not be null, or the loop throws NullPointerException.
     */
    public Contract getSubscriptionContract() {
        for (Contract contract : contracts) {
            if (contract.isSubscription()) {
                return contract;
            }
        }

        return null;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public List<Contract> getContracts() {
        return contracts;
    }
}
