/*
 * Stand-in for the ad mediation SDK's splash ad shapes.
 */
package brimeren;

public enum AdViewType {
    TYPE_FULL_SCREEN
}
