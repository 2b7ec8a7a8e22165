package brimeren;

import android.content.Context;

/**
 * Navigation to an artifact's detail screen by artifact id.
 */
public interface SquareDetailNavigator extends MarkerInterface  {

    void openMomentDetail(Context context, long artifactId, String from);

}
