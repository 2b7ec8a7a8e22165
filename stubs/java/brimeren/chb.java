/*
 * Stand-in for the device SDK's build info: n() version name, o() version code of the installed
 * app, s() the SDK level the app targets.
 */
package brimeren;

public class chb {

    public static String n() {
        return AppContext.getVersion();
    }

    public static long o() {
        return AppContext.getVersionCode();
    }

    public static int s() {
        return AppContext.getContext().getApplicationInfo().targetSdkVersion;
    }
}
