package org.zeus;

/**
 * Receives a line about each request {@link RequestRunner} runs, with its duration in milliseconds.
 */
public abstract class RequestLogger {
    public abstract void log(String message, long time);
}
