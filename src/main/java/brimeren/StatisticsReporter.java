package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.store.StoreContextHolder;

/**
 * The store's statistics: list, detail and download events, sent to the analytics sink the store
 * module was set up with (nothing is sent before that).
 */
public final class StatisticsReporter {

    private StatisticsReporter() {
    }

    /** The name statistics give a top-level category, e.g. "sticker" for 900000. */
    public static String formatTopicId(Integer topicId) {
        if (topicId == null) {
            return "";
        }
        switch (topicId) {
            case 800000:
                return "cutout";
            case 900000:
                return "sticker";
            case 1000000:
                return "status_bg";
            case 1100000:
                return "faceswap";
            case 2000000:
                return "unsplash";
            default:
                return String.valueOf(topicId);
        }
    }

    public static String formatClassifyId(Integer classifyId) {
        return formatTopicId(classifyId);
    }

    /** A click or show in the store lists. */
    public static void report(Context context, String event, String from, String category, String name,
                              String id) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logClickEventDetailed(event, from, category, name, id, null);
        }
    }

    public static void reportClassifyClick(Context context, String event, String from, String category,
                                           String twoClassName, String extra) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logClickEventDetailed(event, from, category, twoClassName, extra, null);
        }
    }

    /** The groups of a category shown; position is how far the user scrolled, or "". */
    public static void reportTopicShow(Context context, Integer classifyId, String from, String twoClassName,
                                       String position) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logExposureEventWithExtra("store_topic_show", from, formatTopicId(classifyId) + ":" + twoClassName, position);
        }
    }

    /** How many groups of a category the user saw before leaving it. */
    public static void reportSeenTopicNum(Integer classifyId, String twoClassName, String count) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logEventWithValues("store_seen_topic_num", formatTopicId(classifyId) + ":" + twoClassName, count);
        }
    }

    public static void reportDetailShow(Context context, Integer topicId, String from, String materialId) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logExposureEventWithExtra("store_asset_detail_page", from, formatTopicId(topicId), materialId);
        }
    }

    public static void reportDownloadStart(Context context, int topicId, String pageName, String materialId,
                                           String from) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logClickEventDetailed("store_asset_download", from, formatTopicId(topicId), pageName, materialId, null);
        }
    }

    /** How a download ended: "200", or the failure status; duration in ms. */
    public static void reportDownloadResult(Context context, Integer topicId, String materialId, long duration,
                                            String result, String from) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logLongEventFull("store_asset_download_result", from, formatTopicId(topicId), duration,
                    materialId, result, null, null);
        }
    }

    /** How a store request ended: its result code, HTTP status and error, duration in ms. */
    public static void reportRequest(String request, String result, Integer httpCode, long duration, String error) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logLongEvent("store_request", request, result, duration,
                    httpCode != null ? String.valueOf(httpCode) : null, error);
        }
    }
}
