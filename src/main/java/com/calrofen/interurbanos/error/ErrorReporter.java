package com.calrofen.interurbanos.error;

/**
 * One destination of ErrorLogger's log lines and error reports.
 */
public interface ErrorReporter {

    void log(String category, String message);

    void report(ErrorWithParams error);

    void setUserId(String userId);
}
