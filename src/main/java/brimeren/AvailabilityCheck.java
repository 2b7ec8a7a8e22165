/*
 * Declares one yes-or-no query, isAvailable, for implementers to answer.
 */
package brimeren;

public interface AvailabilityCheck {
    boolean isAvailable();
}
