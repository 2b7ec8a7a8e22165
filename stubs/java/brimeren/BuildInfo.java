/*
 * Stand-in for the device SDK's build info: getVersionName() version name, getVersionCode()
 * version code of the installed app, getTargetSdkVersion() the SDK level the app targets.
 */
package brimeren;

public class BuildInfo {

    public static String getVersionName() {
        return AppContext.getVersion();
    }

    public static long getVersionCode() {
        return AppContext.getVersionCode();
    }

    public static int getTargetSdkVersion() {
        return AppContext.getContext().getApplicationInfo().targetSdkVersion;
    }
}
