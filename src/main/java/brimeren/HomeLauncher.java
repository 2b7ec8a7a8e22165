package brimeren;

import android.app.Activity;

/**
 * Opens the home screen once a splash screen is done, as the only screen of the task.
 */
public final class HomeLauncher {
    public static final HomeLauncher instance = new HomeLauncher();

    private HomeLauncher() {
    }

    /**
     * Starts the home screen from the given activity. The source is not handed on: the home
     * screen reads none.
     */
    public void launch(String fromSource, Activity activity) {
        EditorNavigator.navigate(activity);
    }
}
