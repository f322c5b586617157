/*
 * Implementations receive the user id, category-tagged log lines and parameterised error reports.
 */
package com.calrofen.interurbanos.error;

/**
 * One destination of the log lines and error reports that ErrorLogger fans out.
 */
public interface ErrorReporter {

    void setUserId(String userId);

    void log(String category, String message);

    void report(ErrorWithParams error);
}
