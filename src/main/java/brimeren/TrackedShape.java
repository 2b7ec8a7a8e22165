/*
 * Base for shapes coloured by device tilt. register subscribes to OrientationSensor; each update
 * stores pitch and roll and fires the callback. isLevel holds when both angles are within DEGREE
 * of zero. Call deregister when done, because the sensor keeps running while any listener remains.
 */
package brimeren;

import com.fennomex.camera.lite.CameraApp;

/**
 * Guide shape that tracks device orientation to show whether the camera is level.
 */
public abstract class TrackedShape extends ShapeDrawer implements OrientationSensor.OrientationListener {
    protected static final int DEGREE = 4;
    private final boolean dormant;
    private final String tag;
    /** Pitch in degrees. */
    protected double pitch;
    /** Roll in degrees. */
    protected double roll;
    protected final int divisions;

    public TrackedShape() {
        dormant = false;
        tag = "";
        visible = true;
        // Starting one degree past the threshold keeps isLevel false until the first reading
        // arrives.
        pitch = DEGREE + 1;
        roll = DEGREE + 1;
        divisions = 4;
    }

    public void register() {
        OrientationSensor.getInstance(CameraApp.getGlobalContext()).addListener(this);
    }

    public void deregister() {
        OrientationSensor.getInstance(CameraApp.getGlobalContext()).removeListener(this);
    }

    @Override
    public void onOrientationChanged(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        if (callback != null) {
            callback.onChanged();
        }
    }

    private boolean isPitchLevel() {
        // The bound is inclusive: 4.0 degrees counts as level, 4.01 does not.
        return Math.abs(pitch) <= DEGREE;
    }

    private boolean isRollLevel() {
        return Math.abs(roll) <= DEGREE;
    }

    protected boolean isLevel() {
        return isPitchLevel() && isRollLevel();
    }
}
