/*
 * Lets a panel report a module switch, a result bitmap or a cancel, by module id.
 */
package brimeren;

import android.graphics.Bitmap;

public interface EditCallback {
    void onModuleSwitch(int moduleId);
    void onModuleResult(int moduleId, Bitmap result);
    void onModuleCancel(int moduleId);
}
