/*
 * Builds a card error that records the card code and either an integer reason, stored as its
 * decimal string, or a wrapped cause.
 */
package com.calrofen.interurbanos.presentation.card.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

public class CardError extends ErrorWithParams {
    public CardError(int reason, String cardCode) {
        addParam("reason", String.valueOf(reason));
        addParam("card_code", cardCode);
    }
    public CardError(String cardCode, Throwable t) {
        super(t);
        addParam("card_code", cardCode);
    }

    public CardError(Throwable t) {
        super(t);
    }
}
