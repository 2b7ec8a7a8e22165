/*
 * Eager singleton that loads mission lists and single missions. It keeps the latest list in a
 * local database and stores the server time and the list's save time in SquarePrefs. fetchMissions
 * uses the saved list when it is recent enough and otherwise makes a network request through
 * LoadCallbacks. A list response goes through parseAndSaveMissions, which replaces the stored
 * rows. On the saved-list path the database is read on the Bolts background executor, and results
 * or errors are handed back on the UI thread. fetchMission requests one mission by id and does not
 * store it.
 */
package brimeren;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import bolts.Task;

import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.square.dao.MissionDao;
import com.fennomex.camera.lite.square.dao.SquareDaoMaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class MissionManager {
    private Context mContext = null;

    /**
     * Server time from the last list response, restored from SquarePrefs when the singleton is
     * built.
     */
    private long mServerTime = 0;

    /**
     * Built when the class is first used. The constructor reads AppContext, so that context must
     * be ready before the first access.
     */
    private static final MissionManager INSTANCE = new MissionManager();

    public static MissionManager getInstance() {
        return INSTANCE;
    }

    private MissionManager() {
        mContext = AppContext.getContext();
        mServerTime = SquarePrefs.getInstance().getServerTime();
    }

    public long getServerTime() {
        return mServerTime;
    }

    /**
     * Reads the rows on the calling thread in _id order and parses each mission's stored
     * materials, awards and win arts. It returns null, not an empty list, when no rows exist.
     */
    public List<Mission> loadCachedMissions() {
        List<Mission> missions = SquareDaoMaster.openSession(mContext, "xpro_c_square")
                .getMissionDao().queryRaw(" ORDER BY _id");
        if (null != missions && missions.size() > 0) {
            for (Mission mission : missions) {
                mission.parseMissionMaterials();
                mission.parseMissionAwards();
                mission.parseMissionWinArts();
            }
            return missions;
        }
        return null;
    }

    private List<Mission> parseAndSaveMissions(JSONObject data) throws JSONException {
        // A missing "srvt" or "acts" key throws here, before anything is written, so the stored
        // list stays as it was.
        mServerTime = data.getLong("srvt");
        SquarePrefs.getInstance().setServerTime(mServerTime);

        JSONArray missionArray = data.getJSONArray("acts");
        List<Mission> missions = new ArrayList<>();
        for (int i = 0; i < missionArray.length(); i++) {
            JSONObject missionData = missionArray.getJSONObject(i);
            Mission mission = new Mission(missionData, true);
            missions.add(mission);
        }
        try {
            MissionDao missionDao = SquareDaoMaster.openSession(mContext,
                    "xpro_c_square").getMissionDao();
            // Deleting before saving makes the table hold only the latest list.
            missionDao.deleteAll();
            missionDao.saveInTx(missions);
            // The time is written only after the save succeeds. If storing fails, the parsed list
            // is still returned and the old save time is kept.
            SquarePrefs.getInstance().setMissionDataTime(System.currentTimeMillis());
        } catch (Exception e) {
        }

        return missions;
    }

    /**
     * Returns the request id from LoadCallbacks. forceReload always skips the saved list.
     */
    public long fetchMissions(boolean forceReload, @NonNull LoadCallbacks.Callback2<List<Mission>> callback2) {
        boolean useLocalData = false;
        long prevTime = SquarePrefs.getInstance().getMissionDataTime();
        long current = System.currentTimeMillis();
        // The saved list is reused while it is younger than the configured number of minutes
        if (0 != prevTime && current >= prevTime) {
            if (current - prevTime <= SquareConfig.getMaxRetries() * 60000L) {
                useLocalData = true;
            }
        }
        useLocalData = !forceReload && useLocalData;
        if (useLocalData) {
            long requestId = LoadCallbacks.register(callback2);
            // The stored rows are read in the background. onCacheTaskDone only reports a failure
            // of that step, because a success is already delivered from inside it.
            Task.call(() -> fetchMissionsFromServer(callback2, requestId), Task.BACKGROUND_EXECUTOR).continueWith(task -> onCacheTaskDone(callback2, task));
            return requestId;
        }

        // The activities request body gets nothing added, and the response is parsed and stored.
        return LoadCallbacks.request(UrlBuilder.buildApiUrl("cut/v1/activities"),
                MissionManager::ignoreActivitiesPayload,
                this::parseMissionListResponse,
                callback2);
    }

    // Delivers the saved missions, or requests them from the server when nothing is saved
    private Void fetchMissionsFromServer(@NonNull LoadCallbacks.Callback2<List<Mission>> callback2,
                                         long requestId) throws Exception {
        List<Mission> missions = SquareDaoMaster.openSession(mContext,
                "xpro_c_square").getMissionDao().queryRaw(" ORDER BY _id");
        if (missions != null && missions.size() > 0) {
            for (Mission mission : missions) {
                mission.parseMissionMaterials();
                mission.parseMissionAwards();
                mission.parseMissionWinArts();
            }
            // Success is posted to the UI thread so that callback2 runs there.
            Task.call(() -> deliverMissions(callback2, missions), Task.UI_THREAD_EXECUTOR);
        } else {
            // With no stored rows it falls back to the network, passing the id from register
            // instead of a callback.
            LoadCallbacks.requestWithId(UrlBuilder.buildApiUrl("cut/v1/activities"),
                    MissionManager::ignoreActivityPayload,
                    this::parseMissionList,
                    requestId);
        }
        return null;
    }

    private static Void deliverMissions(@NonNull LoadCallbacks.Callback2<List<Mission>> callback2,
                                        List missions) throws Exception {
        callback2.onSuccess(missions);
        return null;
    }

    private List parseMissionList(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            return parseAndSaveMissions((JSONObject) data);
        } else {
            throw new JSONException("data is not JSONObject type");
        }
    }

    /**
     * Any error from the background step reaches callback2.onError on the UI thread with code -991
     * and the exception's message.
     */
    private static Void onCacheTaskDone(@NonNull LoadCallbacks.Callback2 callback2, Task task) throws Exception {
        Exception e = task.getError();
        if (null != e) {
            Task.call(() -> deliverError(callback2, e), Task.UI_THREAD_EXECUTOR);
        }
        return null;
    }

    private static Void deliverError(@NonNull LoadCallbacks.Callback2 callback2,
                                     Exception e) throws Exception {
        callback2.onError(-991, e.getMessage());
        return null;
    }

    private List parseMissionListResponse(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            return parseAndSaveMissions((JSONObject) data);
        } else {
            throw new JSONException("data is not JSONObject type");
        }
    }

    /**
     * Sends act_id in the request body and reads the "act" object from the reply; the mission is
     * not stored.
     */
    public long fetchMission(long activityId, @NonNull LoadCallbacks.Callback2<Mission> callback) {
        return LoadCallbacks.request(UrlBuilder.buildApiUrl("cut/v1/activity"),
                object -> putActId(activityId, object),
                MissionManager::parseMission,
                callback);
    }

    private static void putActId(long activityId, JSONObject object) throws JSONException {
        object.put("act_id", activityId);
    }

    /**
     * Data that is not a JSONObject, or that has no "act" object, raises JSONException.
     */
    private static Mission parseMission(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            JSONObject obj = ((JSONObject) data).getJSONObject("act");
            return new Mission(obj, false);
        } else {
            throw new JSONException("data is not JSONObject type");
        }
    }

    private static void ignoreActivitiesPayload(JSONObject object) throws JSONException {

    }

    private static void ignoreActivityPayload(JSONObject object) throws JSONException {

    }
}
