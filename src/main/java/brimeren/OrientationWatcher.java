/*
 * Forwards sensor orientation readings to an OrientationCallback and skips unknown readings;
 * clearCallback detaches the receiver.
 */
package brimeren;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationWatcher extends OrientationEventListener {
    private OrientationCallback callback = null;

    public OrientationWatcher(Context context, OrientationCallback callback) {
        super(context);

        this.callback = callback;
    }

    /**
     * After this call, readings still reach the listener but are dropped; disabling the listener
     * is a separate step.
     */
    public void clearCallback() {
        callback = null;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN is reported while the device lies flat, and filtering it out means
        // the callback only receives angles from 0 to 359.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        if (callback != null) {
            callback.setOrientation(orientation);
        }
    }
}
