/*
 * Holds the mission id and, once set, the Mission for a mission detail screen, loading it through
 * MissionManager and routing navigation, sharing and album actions. The id drives loadMission,
 * while the Mission field set by setMission drives the album and prize-email actions. The two are
 * set independently.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;

import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.square.activity.MissionDetailActivity;
import com.fennomex.camera.lite.square.activity.MomentDetailActivity;
import com.fennomex.camera.lite.square.bean.Mission;

public class MissionDetailPresenter implements SquareNavigator, SquareDetailNavigator {

    private Mission mission;

    private long missionId;

    private long requestId;

    public MissionDetailPresenter(long missionId) {
        this.missionId = missionId;
    }

    /**
     * A null callback skips the request entirely. A missionId of -1 is reported as error -999
     * synchronously, with no request made.
     */
    public void loadMission(LoadCallbacks.Callback2<Mission> callback2) {
        if (callback2 == null) {
            return;
        }
        if (missionId == -1) {
            callback2.onError(-999, "no mission");
            return;
        }
        // Only the latest request id is kept, so cancelLoad cancels just the most recent fetch.
        requestId = MissionManager.getInstance().fetchMission(missionId, callback2);

    }

    @Override
    public void openMomentDetail(Context context, long artifactId, String from) {
        MomentDetailActivity.start(context, artifactId, from);
    }

    @Override
    public void openMission(Context context, long missionId, String from) {
        MissionDetailActivity.start(context, missionId, from);
    }

    /**
     * This overload shares the given mission through SquareShareHelper and starts no activity; a
     * null mission is ignored.
     */
    public void openMission(Context context, Mission mission) {
        if (mission != null) {
            SquareShareHelper.shareMission(context, mission);
        }
    }

    /**
     * The parameter is only null-checked; openAlbum uses the mission field set by setMission.
     */
    public void openMomentDetail(Context context, Mission mission) {
        if (mission == null) {
            return;
        }
        openAlbum(context);
    }

    private void openAlbum(Context context) {
        // Non-Activity contexts do nothing. Otherwise SquareCounter.count is reset before the
        // delegate opens the mission.
        if (context instanceof Activity) {
            SquareCounter.count = 0;
            SquareManager.getDelegate().openMission((Activity) context, mission);
        }
    }

    public void setMissionId(long missionId) {
        this.missionId = missionId;
    }

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    /**
     * Sends the prize email with the mission name, and does nothing until setMission has supplied
     * a mission.
     */
    public void shareMission(Context context) {
        if (mission == null) {
            return;
        }
        SquareUiHelper.sendWinnerPrizeEmail(context, mission.name);
    }

    public  Mission getMission() {
        return mission;
    }

    public void cancelLoad() {
        LoadCallbacks.cancel(requestId);
    }
}
