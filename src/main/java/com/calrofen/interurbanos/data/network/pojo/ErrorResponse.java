/*
 * Turns an error body from the server into an ErrorResponse holding a description and an error
 * code, taking either an OkHttp ResponseBody or a string. Both overloads log and report their
 * failures and give null rather than throwing.
 */
package com.calrofen.interurbanos.data.network.pojo;

import com.calrofen.interurbanos.error.ErrorLogger;
import com.calrofen.interurbanos.error.ErrorWithParams;

import java.io.IOException;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

public class ErrorResponse {

    private static final String LOGTAG = "ErrorResponse";

    private String description;
    private int errorCode;

    /**
     * Returns null instead of throwing when either reading response.string() fails (IOException) or
     * parsing fails (any Exception). Both paths log and report a
     * DeserializeErrorResponseException.
     */
    public static ErrorResponse getErrorResponse(ResponseBody response) {
        Gson gson = new Gson();
        try {
            // string() reads the whole body and closes it, so the body can be consumed only once.
            // The text is kept so that a parse failure can log it.
            String string = response.string();
            try {
                // Gson matches the keys "description" and "errorCode" to the fields; a missing
                // errorCode stays 0.
                return gson.fromJson(string, ErrorResponse.class);
            } catch (Exception e) {
                ErrorLogger.log(LOGTAG, "Error deserializing response: " + e.getMessage());
                ErrorLogger.log(LOGTAG, "Response was: " + string);
                ErrorLogger.report(new DeserializeErrorResponseException(e));
                return null;
            }
        } catch (IOException e) {
            ErrorLogger.log(LOGTAG, "Error getting string from response: " + e.getMessage());
            ErrorLogger.report(new DeserializeErrorResponseException(e));
            return null;
        }
    }

    public static ErrorResponse getErrorResponse(String response) {
        Gson gson = new Gson();
        try {
            // Same parsing as the ResponseBody overload without the read step. A null or empty
            // string makes Gson return null without an exception.
            return gson.fromJson(response, ErrorResponse.class);
        } catch (Exception e) {
            ErrorLogger.log(LOGTAG, "Error deserializing response: " + e.getMessage());
            ErrorLogger.log(LOGTAG, "Response was: " + response);
            ErrorLogger.report(new DeserializeErrorResponseException(e));
            return null;
        }
    }

    public String getDescription() {
        return this.description;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Wraps the cause so that ErrorLogger.report receives it as an ErrorWithParams.
     */
    private static class DeserializeErrorResponseException extends ErrorWithParams {

        public DeserializeErrorResponseException(Exception exception) {
            super(exception);
        }
    }
}
