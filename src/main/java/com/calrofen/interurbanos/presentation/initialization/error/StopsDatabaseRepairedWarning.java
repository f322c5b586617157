/*
 * A report with no cause throwable: its only detail is the reason string, stored under the
 * "reason" param.
 */
package com.calrofen.interurbanos.presentation.initialization.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

/**
 * The installed stops database was broken and has been copied again from the asset, for the given
 * reason.
 */
public class StopsDatabaseRepairedWarning extends ErrorWithParams {

    public StopsDatabaseRepairedWarning(String reason) {
        addParam("reason", reason);
    }
}
