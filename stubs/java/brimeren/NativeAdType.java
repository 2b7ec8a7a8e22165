/*
 * Stand-in for the ad mediation SDK's native ad shapes (width and height of the main image).
 */
package brimeren;

public enum NativeAdType {
    NATIVE_TYPE_156_100
}
