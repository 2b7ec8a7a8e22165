/*
 * Stand-in for the device SDK's advertising-id holder: advertisingId the advertising id,
 * limitAdTracking whether ad tracking is limited. No advertising-id provider (Play services) is
 * here, so advertisingId stays null and limitAdTracking false.
 */
package brimeren;

public class AdvertisingIdHolder {

    public static String advertisingId;
    public static boolean limitAdTracking;
}
