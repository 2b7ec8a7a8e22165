/*
 * Stand-in for the web plugin host's result: a status and an optional message string, sent back
 * to the page through a CallbackContext.
 */
package com.chaos.library;

public class PluginResult {

    public enum Status {
        NO_RESULT,
        OK,
        ERROR
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
