/*
 * Logs an event whose style field says whether the file manager package is installed, checked with
 * the shared app context. The duration variant goes through the one-second repeat filter.
 */
package unnamed;

import com.velvatra.promotion.FileManagerPromotion;

public class InstallLogger {

    public static void logInstallStatusWithDuration(String type, long duration, String source) {
        EventLogger.logEventThrottled(type, source, null, AppUtils.isExplorerInstalled(FileManagerPromotion.appContext)
                ? "afm_is_install" : "afm_is_un_install",duration);
    }
    public static void logInstallStatus(String type, String source) {
        EventLogger.logEvent(type, source, null, AppUtils.isExplorerInstalled(FileManagerPromotion.appContext)
                ? "afm_is_install" : "afm_is_un_install");
    }
}
