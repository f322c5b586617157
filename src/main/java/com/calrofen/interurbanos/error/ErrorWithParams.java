/*
 * Base class for reportable errors that carry a key-value map. Subclasses fill the map through
 * addParam, and getParams hands back the live map rather than a copy.
 */
package com.calrofen.interurbanos.error;

import java.util.HashMap;

public abstract class ErrorWithParams extends Throwable {

    private HashMap<String, Object> params = new HashMap<>();

    public ErrorWithParams() {
        super();
    }

    public ErrorWithParams(Throwable cause) {
        super(cause);
    }

    protected void addParam(String key, Object value) {
        params.put(key, value);
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

}
