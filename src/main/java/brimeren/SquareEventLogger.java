/*
 * Builds analytics events for the community screens. Each log method packs its arguments as
 * strings (or longs for positions) into a Bundle under fixed key names, always including a name
 * entry, and hands it with one of the event codes to sendEvent. sendEvent forwards to the logger
 * held by SquareManager and drops the event when none is set. The methods share no state, so any
 * of them may be called at any time.
 */
package brimeren;

import android.os.Bundle;

import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.square.bean.Mission;

public class SquareEventLogger {
    private static final String EVENT_KEY_NAME = "name_s";//事件的名称(event name)
    private static final String EVENT_KEY_TRIGGER = "trigger_s";
    private static final String EVENT_KEY_RESULT_CODE = "result_code_s";
    private static final String EVENT_KEY_TO_DESTINATION = "to_destination_s";
    private static final String EVENT_KEY_FROM_SOURCE = "from_source_s";
    private static final String EVENT_KEY_STYLE = "style_s";
    private static final String EVENT_KEY_CONTAINER = "container_s";
    private static final String EVENT_KEY_TEXT = "text_s";
    private static final String EVENT_KEY_TYPE = "type_s";
    private static final String EVENT_KEY_CATEGORY = "category_s";

    private static final String EVENT_KEY_FROM_STATE = "from_state_s";
    private static final String EVENT_KEY_TO_STATE = "to_state_s";

    /**
     * Both position keys are written with putLong; every other key holds a string.
     */
    private static final String EVENT_KEY_FROM_POSITION_X = "from_position_x_l";
    private static final String EVENT_KEY_FROM_POSITION_Y = "to_position_y_l";

    private static final String EVENT_KEY_FLAG = "flag_s";
    private static final String EVENT_KEY_SESSION_ID = "session_id_s";
    private static final String EVENT_KEY_CONTENT_ID = "content_id_s";
    private static final String EVENT_KEY_CONTENT_TYPE = "content_type_s";
    private static final String EVENT_KEY_CATEGORY_ID = "category_id_s";
    private static final String EVENT_KEY_POSITION = "position_s";
    private static final String EVENT_KEY_STRATEGY = "strategy_s";

    /**
     * Used by the activity list, the mission-based activity detail, the upload category and the
     * generic events.
     */
    private static final int EVENT_CODE_SQUARE_1 = 67262581;
    /**
     * Used by the home page, detail-by-id, production detail, my profile and upload dialog events.
     */
    private static final int EVENT_CODE_SQUARE_2 = 67240565;

    /**
     * Used by the result, home refresh, release and position-change events.
     */
    private static final int EVENT_CODE_SQUARE_11 = 67244405;
    /**
     * Used only by logMomentUploadState.
     */
    private static final int EVENT_CODE_SQUARE_12 = 67247477;
    /**
     * Used only by logToggle.
     */
    private static final int EVENT_CODE_SQUARE_13 = 67248245;

    /**
     * Sent by logFlowCard, the variant that includes a flag entry.
     */
    private static final int EVENT_CODE_SQUARE_FLOW_CARD = 84036981;
    /**
     * Sent by logFlowCardSession, the variant without a flag entry.
     */
    private static final int EVENT_CODE_SQUARE_FLOW_CARD_SESSION = 84037237;


    /**
     * The caller supplies the event name, and each argument goes in as given, nulls included.
     */
    public static void logEventResult(String eventName, String eventTrigger, String resultCode, String toDestination) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, eventName);
        bundle.putString(EVENT_KEY_TRIGGER, eventTrigger);
        bundle.putString(EVENT_KEY_RESULT_CODE, resultCode);
        bundle.putString(EVENT_KEY_TO_DESTINATION, toDestination);
        sendEvent(EVENT_CODE_SQUARE_11, bundle);
    }

    public static void logHomePage(String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_home_page");
        bundle.putString(EVENT_KEY_FROM_SOURCE, fromSource);
        sendEvent(EVENT_CODE_SQUARE_2, bundle);
    }

    public static void logMomentUploadState(int detail, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_moment_upload_state");
        // The numeric detail is stored as its decimal string under the result-code key, and
        // fromSource goes under the text key.
        bundle.putString(EVENT_KEY_RESULT_CODE, String.valueOf(detail));
        bundle.putString(EVENT_KEY_TEXT, fromSource);
        sendEvent(EVENT_CODE_SQUARE_12, bundle);
    }

    public static void logCommunityActivityList(Mission mission, int status, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_activity_list");
        bundle.putString(EVENT_KEY_FROM_SOURCE, fromSource);
        // A null mission is logged as the text "-1"; the status goes under the container key.
        bundle.putString(EVENT_KEY_TEXT, String.valueOf(mission == null ? -1 : mission.id));
        bundle.putString(EVENT_KEY_CONTAINER, String.valueOf(status));
        sendEvent(EVENT_CODE_SQUARE_1, bundle);
    }

    public static void logActivityDetail(Mission mission, String category, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_activity_detail");
        bundle.putString(EVENT_KEY_FROM_SOURCE, from);
        bundle.putString(EVENT_KEY_CATEGORY, category);
        // A null mission falls back to "-1" here too, and the category gets its own key.
        bundle.putString(EVENT_KEY_TEXT, String.valueOf(mission == null ? -1 : mission.id));
        sendEvent(EVENT_CODE_SQUARE_1, bundle);
    }

    /**
     * Unlike logActivityDetail, this takes the id directly and sends under EVENT_CODE_SQUARE_2
     * with no category.
     */
    public static void logActivityDetailById(long missionId, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_activity_detail");
        bundle.putString(EVENT_KEY_FROM_SOURCE, from);
        bundle.putString(EVENT_KEY_TEXT, String.valueOf(missionId));
        sendEvent(EVENT_CODE_SQUARE_2, bundle);
    }


    public static void logProductionDetail(long artifactId, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_production_detail");
        bundle.putString(EVENT_KEY_FROM_SOURCE, from);
        bundle.putString(EVENT_KEY_TEXT, String.valueOf(artifactId));
        sendEvent(EVENT_CODE_SQUARE_2, bundle);
    }

    public static void logMyProfile() {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_my_profile");
        sendEvent(EVENT_CODE_SQUARE_2, bundle);
    }

    public static void logUploadDialog(String from) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_upload_dialog");
        bundle.putString(EVENT_KEY_FROM_SOURCE, from);
        sendEvent(EVENT_CODE_SQUARE_2, bundle);
    }

    public static void logUploadDialogCategory(String category, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_upload_dialog");
        bundle.putString(EVENT_KEY_CATEGORY, category);
        bundle.putString(EVENT_KEY_FROM_SOURCE, from);
        sendEvent(EVENT_CODE_SQUARE_1, bundle);
    }

    public static void logGenericEvent(String eventName, String style, String container, String text) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, eventName);
        bundle.putString(EVENT_KEY_STYLE, style);
        bundle.putString(EVENT_KEY_CONTAINER, container);
        bundle.putString(EVENT_KEY_TEXT, text);
        sendEvent(EVENT_CODE_SQUARE_1, bundle);
    }

    public static void logHomeRefresh(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_home_refresh");
        bundle.putString(EVENT_KEY_TYPE, type);
        sendEvent(EVENT_CODE_SQUARE_11, bundle);
    }

    public static void logReleaseProduction(int resultCode, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_release_production");
        bundle.putString(EVENT_KEY_FROM_SOURCE, from);
        bundle.putString(EVENT_KEY_RESULT_CODE, String.valueOf(resultCode));
        sendEvent(EVENT_CODE_SQUARE_11, bundle);
    }

    /**
     * fromPosition goes under EVENT_KEY_FROM_POSITION_X and toPosition under
     * EVENT_KEY_FROM_POSITION_Y, both as longs.
     */
    public static void logPositionChange(String name, long fromPosition, long toPosition) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, name);
        bundle.putLong(EVENT_KEY_FROM_POSITION_X, fromPosition);
        bundle.putLong(EVENT_KEY_FROM_POSITION_Y, toPosition);
        sendEvent(EVENT_CODE_SQUARE_11, bundle);
    }

    public static void logToggle(String fromState, String toState) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "community_toggle");
        bundle.putString(EVENT_KEY_FROM_STATE, fromState);
        bundle.putString(EVENT_KEY_TO_STATE, toState);
        sendEvent(EVENT_CODE_SQUARE_13, bundle);
    }

    /**
     * Sends the same fields as logFlowCardSession plus the flag, under a different code.
     */
    public static void logFlowCard(String flag, String sessionId, String contentId, String contentType, String categoryId, String position, String strategy, String container) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "flow_card");
        bundle.putString(EVENT_KEY_FLAG, flag);
        bundle.putString(EVENT_KEY_SESSION_ID, sessionId);
        bundle.putString(EVENT_KEY_CONTENT_ID, contentId);
        bundle.putString(EVENT_KEY_CONTENT_TYPE, contentType);
        bundle.putString(EVENT_KEY_CATEGORY_ID, categoryId);
        bundle.putString(EVENT_KEY_POSITION, position);
        bundle.putString(EVENT_KEY_STRATEGY, strategy);
        bundle.putString(EVENT_KEY_CONTAINER, container);
        sendEvent(EVENT_CODE_SQUARE_FLOW_CARD, bundle);
    }

    /**
     * Uses the same name as logFlowCard but has no flag entry and sends the session code, so only
     * the code tells the two apart.
     */
    public static void logFlowCardSession(String sessionId, String contentId, String contentType, String categoryId, String position, String strategy, String container) {
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_KEY_NAME, "flow_card");
        bundle.putString(EVENT_KEY_SESSION_ID, sessionId);
        bundle.putString(EVENT_KEY_CONTENT_ID, contentId);
        bundle.putString(EVENT_KEY_CONTENT_TYPE, contentType);
        bundle.putString(EVENT_KEY_CATEGORY_ID, categoryId);
        bundle.putString(EVENT_KEY_POSITION, position);
        bundle.putString(EVENT_KEY_STRATEGY, strategy);
        bundle.putString(EVENT_KEY_CONTAINER, container);
        sendEvent(EVENT_CODE_SQUARE_FLOW_CARD_SESSION, bundle);
    }


    /**
     * Public, so other code can send a ready Bundle with any code. With no logger set in
     * SquareManager, the event is dropped without error.
     */
    public static void sendEvent(int code, Bundle bundle) {
        SquareManager.EventLogger logger = SquareManager.getLogger();
        if (logger == null) {
            return;
        }
        logger.logEvent(code, bundle);
    }
}
