/*
 * Holds one share target: a display name, an ad flag and a drawable resource id that adapters use
 * for ad entries. It also holds a package and launcher activity name that adapters combine into a
 * ComponentName to look up an icon.
 */
package brimeren;

import java.io.Serializable;

public class ShareAppInfo implements Serializable {

    private String appName;
    private String packageName;
    private boolean isAdApp;
    private String launcherName;
    private int iconRes;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getLauncherName() {
        return launcherName;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;

    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;

    }

    public boolean isAdApp() {
        return isAdApp;
    }

    public void setAdApp(boolean adApp) {
        isAdApp = adApp;
    }

    /**
     * The text leaves out iconRes and starts with a stray comma before appName.
     */
    @Override
    public String toString() {
        return "PickShareAppInfo{" +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isAdApp=" + isAdApp +
                ", launcherName='" + launcherName + '\'' +
                '}';
    }
}
