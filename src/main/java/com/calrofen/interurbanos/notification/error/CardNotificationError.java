/*
 * Wraps the failure to build a card notification, keeping its cause and the message data under the
 * "data" param.
 */
package com.calrofen.interurbanos.notification.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

/**
 * A card push message could not be turned into a notification; carries the message's raw data.
 */
public class CardNotificationError extends ErrorWithParams {

    public CardNotificationError(Throwable t, String data) {
        super(t);
        addParam("data", data);
    }
}
