package com.calrofen.interurbanos.data.database.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

/**
 * A database error that did not stop the app, reported with its cause.
 */
public class DatabaseException extends ErrorWithParams {
    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
