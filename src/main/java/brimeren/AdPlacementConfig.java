/*
 * Turns an ad placement id into a tracking id that is kept in a property file. getTrackingId maps
 * each known placement id to a property key through a fixed switch. It then reads that key through
 * the inherited getString, with "" as the default. getInstance lazily builds one shared instance
 * bound to the application context, and every caller gets that same instance.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

/**
 * Maps ad placement ids to tracking ids, read from the "la_stark_pid.prop" property file through
 * PropFileStore.
 */
public class AdPlacementConfig extends PropFileStore {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private static volatile AdPlacementConfig instance;

    /**
     * The constructor is private, so getInstance is the only way to get an instance; the property
     * file name is handed to PropFileStore here.
     */
    private AdPlacementConfig(Context context) {
        super(context, "la_stark_pid.prop");
    }

    /**
     * There are three kinds of result: "" for null or empty input, null for an id that is not
     * listed, and otherwise the stored value, or "" when the file lacks the key. For example,
     * "CCC-Main-S-0001" becomes key "tid-ca-main-s" and then getString("tid-ca-main-s", "").
     * Callers must handle both "" and null.
     */
    public String getTrackingId(String placementId) {
        // TextUtils.isEmpty covers null as well as "", so the switch below never gets null; a
        // String switch on null would throw NullPointerException.
        if (TextUtils.isEmpty(placementId)) {
            return "";
        }

        String key;
        // A String switch compares with equals, so the match is exact and case-sensitive:
        // "ccc-main-s-0001" falls through to default.
        switch (placementId) {
            case "CCC-Main-S-0001":
                key = "tid-ca-main-s";
                break;
            case "CCC-CollageDone-Inters-0002":
                key = "tid-ca-collagedone-inters";
                break;
            case "CCC-Photos-Timeline-0005":
                key = "tid-ca-photos-timeline";
                break;
            case "CCC-AgeDone-Inters-0009":
                key = "tid-ca-agedone-inters";
                break;
            case "CCC-ArtDone-Inters-0010":
                key = "tid-ca-artdone-inters";
                break;
            case "CCC-MallDownLoad-S-0015":
                key = "tid-ca-malldownload-s";
                break;
            case "CCC-EditRes-Inter-0018":
                key = "tid-ca-editres-inter";
                break;
            case "CCC-PIPCamSave-Inter-0019":
                key = "tid-ca-pipcamsave-inter";
                break;
            case "CCC-BeautyCamSave-Inter-0020":
                key = "tid-ca-beautycamsave-inter";
                break;
            case "CCC-MallTask-Reward-0027":
                key = "tid-ca-mall-rewarded";
                break;
            case "CCC-MallRoundCard1-Native-0023":
                key = "tid-ca-mallroundcard1-banner";
                break;
            case "CCC-DonePage-Native-0028":
                key = "tid-ca-multieditdone-native";
                break;
            case "CCC-RewVideoDone-Native-0029":
                key = "tid-ca-rewardvideodone-native";
                break;
            case "CCC-CutoutDone-Inter-0030":
                key = "tid-ca-cutoutdone-native";
                break;
            case "CCC-PosterDone-Inter-0031":
                key = "tid-ca-posterdone-native";
                break;
            case "CCC-StickerDone-Inter-0032":
                key = "tid-ca-stickerdone-native";
                break;
            case "CCC-PhotoDetails-S-0011":
                key = "tid-ca-photos-preview";
                break;
            case "CCC-SecEntry-Inters-0012":
                key = "tid-ca-secentry-inters";
                break;
            case "CCC-MallSticker-S-0016":
                key = "tid-ca-mallsticker-s";
                break;
            case "CCC-AlbumBack-Inter-0033":
                key = "tid-ca-albumback-native-inters";
                break;
            case "CCC-PictureAnalysisBack-Inter-0034":
                key = "tid-ca-pictureanalysisback-native-inters";
                break;
            case "CCC-MallDownloadBack-Inter-0035":
                key = "tid-ca-malldownloadback-native-inters";
                break;
            // The whole string is matched, so this id and "CCC-MallDownloadBack-Inter-0035" are
            // told apart even though they share the same numeric suffix.
            case "CCC-SplashScreenPage-Inter-0035":
                key = "tid-ca-splashscreenpage-native-inters";
                break;
            case "CCC-ScreenShotEdit-Top-Native-0037":
                key = "tid-ca-screenshotedit-native-inters";
                break;
            case "CCC-ChickenSoup-Inter-0038":
                key = "tid-ca-home-chicken-soup-inters";
                break;
            case "CCC-ChangeFace-Inter-0039":
                key = "tid-ca-change-face-inters";
                break;
            case "CCC-Shot-Inter-0040":
                key = "tid-ca-shot-func-inters";
                break;
            case "CCC-MallBack-Inter-51":
                key = "tid-ca-click-shop-back-inters";
                break;
            case "CCC-Photo-information-flow-Native-0062":
                key = "tid-pt-inform-fl-na";
                break;
            case "CCC-Album-information-flow-Native-0063":
                key = "tid-ga-inform-fl-na";
                break;
            case "CCC-Album-detail-information-flow-Native-0064":
                key = "tid-ga-de-fl-na";
                break;
            case "CCC-HPIF-Native-0075":
                key = "tid-ho-fl-na";
                break;
            case "CCC-NewMain-Native-0076":
                key = "tid-ho-ne-ca-na";
                break;
            // An empty key sends every unlisted id to the single null return below.
            default:
                key = "";
                break;

        }

        // Returning null here, rather than "", lets a caller tell an unknown placement from blank
        // input or a missing property.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return getString(key, "");
    }

    /**
     * The application context of the first caller is kept for the life of the process; the context
     * passed on later calls is ignored. Keeping the application context rather than the given one
     * means an Activity is never held by the singleton.
     */
    public static AdPlacementConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPlacementConfig.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (instance == null) {
                    instance = new AdPlacementConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
