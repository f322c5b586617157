/*
 * Wraps the failure to build a news notification, keeping its cause and the message data under the
 * "data" param.
 */
package com.calrofen.interurbanos.notification.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

/**
 * A news push message could not be turned into a notification; carries the message's raw data.
 */
public class NewsNotificationError extends ErrorWithParams {

    public NewsNotificationError(Throwable t, String data) {
        super(t);
        addParam("data", data);
    }
}
