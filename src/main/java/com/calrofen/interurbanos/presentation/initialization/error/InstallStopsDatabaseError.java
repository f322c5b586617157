/*
 * An error report that only wraps the cause; it adds no params of its own.
 */
package com.calrofen.interurbanos.presentation.initialization.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

/**
 * The stops database could not be installed from the asset.
 */
public class InstallStopsDatabaseError extends ErrorWithParams {

    public InstallStopsDatabaseError(Throwable t) {
        super(t);
    }
}
