package org.zeus;

/**
 * Receives a line about each request {@link h} runs, with its duration in milliseconds.
 */
public abstract class i {
    public abstract void a(String message, long time);
}
