package brimeren;

import android.content.Context;

/**
 * Navigation to a mission's detail screen by mission id.
 */
public interface SquareNavigator {
    void openMission(Context context, long missionId, String from);
}
