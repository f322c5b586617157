/*
 * Reports a failed database update by carrying only the cause, with no extra params attached.
 */
package com.calrofen.interurbanos.presentation.initialization.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

/**
 * The stops database could not be replaced by the asset's newer version.
 */
public class UpdateStopsDatabaseError extends ErrorWithParams {

    public UpdateStopsDatabaseError(Throwable t) {
        super(t);
    }
}
