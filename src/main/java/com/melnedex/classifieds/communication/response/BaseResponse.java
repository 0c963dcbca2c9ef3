/*
 * Holds the status flag and message that ApiCallback reads to choose success or failure and
 * overwrites when a reply fails.
 */
package com.melnedex.classifieds.communication.response;

import com.google.gson.annotations.Expose;

/**
 * Common part of every API reply: {"status": true|false, "message": "..."}.
 */
public class BaseResponse {
    @Expose
    protected boolean status;
    @Expose
    protected String message;

    public BaseResponse() {
    }

    public BaseResponse(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * ApiCallback treats false as failure even after HTTP 2xx, e.g. 200 with {"status":false}.
     */
    public boolean isSuccess() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
