/*
 * Wraps a failed notification image download, keeping the cause and the image address under the
 * "url" param.
 */
package com.calrofen.interurbanos.notification.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

/**
 * The picture of a news notification could not be downloaded; carries its url.
 */
public class NotificationImageLoadError extends ErrorWithParams {

    public NotificationImageLoadError(Throwable t, String url) {
        super(t);
        addParam("url", url);
    }
}
