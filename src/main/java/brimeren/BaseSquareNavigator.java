/*
 * Supplies shared SquareActions behaviour: the login check delegates to AccountHelper with the
 * application context, and mission and moment navigation start their detail activities. Sharing,
 * liking, reporting and deleting are left to subclasses.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.square.activity.MissionDetailActivity;
import com.fennomex.camera.lite.square.activity.MomentDetailActivity;

public abstract class BaseSquareNavigator implements SquareActions {

    @Override
    public boolean isLoggedIn(Context context) {
        return AccountHelper.isLoggedIn(context.getApplicationContext());
    }

    @Override
    public void openMission(Context context, long missionId, String from) {
        MissionDetailActivity.start(context, missionId, from);
    }

    @Override
    public void openMomentDetail(Context context, long artifactId, String from) {
        MomentDetailActivity.start(context, artifactId, from);
    }
}
