package com.melnedex.classifieds.model;

/**
 * Outcome of a request handed through a Handler message: status and server message.
 */
public class HttpResult {

    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
