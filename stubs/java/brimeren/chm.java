/*
 * Stand-in for the device SDK's advertising-id holder: a the advertising id, b whether ad
 * tracking is limited. No advertising-id provider (Play services) is here, so a stays null and
 * b false.
 */
package brimeren;

public class chm {

    public static String a;
    public static boolean b;
}
