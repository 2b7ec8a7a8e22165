/*
 * Keeps one process-wide SensorEventListener that combines accelerometer and magnetometer readings
 * into pitch, roll and azimuth in degrees, then forwards them to every subscribed
 * OrientationListener. Sensor registration follows the listener set: an add registers with
 * SensorManager when no registration is held, and removing the last listener unregisters. Each
 * event replaces the stored reading for its sensor type and recomputes orientation from the latest
 * pair. The event is skipped whenever getRotationMatrix reports failure.
 */
package brimeren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fan-out hub: one SensorManager registration, many listeners.
 *
 * ## usage
 *   OrientationSensor hub = OrientationSensor.getInstance(context);
 *   hub.addListener(myListener);           // registers on first listener
 *   ...
 *   hub.removeListener(myListener);         // unregisters when last listener leaves
 */
public class OrientationSensor implements SensorEventListener {

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * object to other threads; the instance keeps only an application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile OrientationSensor instance;

    private SensorManager sensorManager;
    private Context context;
    private final boolean dormant = false;
    private final String tag = "";
    /**
     * Copy-on-write lets notifyListeners iterate while other threads add or remove listeners,
     * without ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<OrientationListener> listeners;
    /**
     * True only when both sensor registrations succeeded; unregisterSensors resets it.
     */
    private boolean registered;

    /** Sensor data holders. */
    private float[] gravityValues = new float[3];
    /**
     * Both readings start as zeros and are replaced, not mutated, on each event of their type.
     */
    private float[] magneticValues = new float[3];

    private OrientationSensor(Context context) {
        this.context = context.getApplicationContext();
        listeners = new CopyOnWriteArrayList<>();
    }

    /** Thread-safe lazy init via double-checked locking. */
    public static OrientationSensor getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed later are ignored.
        if (instance == null) {
            synchronized (OrientationSensor.class) {
                if (instance == null) {
                    instance = new OrientationSensor(context);
                }
            }
        }
        return instance;
    }

    // ----------------------------------------------------------------
    // Public API
    // ----------------------------------------------------------------

    public void addListener(OrientationListener listener) {
        // Null and duplicates are dropped, so each listener gets each reading at most once.
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        // Runs on every add, but registerSensors returns early while a SensorManager is held, so
        // only the first add registers.
        registerSensors();
    }

    public void removeListener(OrientationListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
        // The empty check also runs when the listener was absent, which does nothing unless the
        // list is already empty.
        if (listeners.isEmpty()) {
            unregisterSensors();
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    // ----------------------------------------------------------------
    // Internal
    // ----------------------------------------------------------------

    private void registerSensors() {
        // A non-null sensorManager marks an active registration; unregisterSensors nulls it so
        // that a later add registers again.
        if (sensorManager != null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        boolean gregistered = sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        boolean mregistered = sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Combining both results leaves the flag false if either sensor fails to register.
        registered = gregistered && mregistered;
    }

    private void unregisterSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            registered = false;
            sensorManager = null;
        }
    }

    private void notifyListeners(double pitch, double roll, double azimuth) {
        for (OrientationListener l : listeners) {
            l.onOrientationChanged(pitch, roll, azimuth);
        }
    }

    // ----------------------------------------------------------------
    // SensorEventListener
    // ----------------------------------------------------------------

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accumulate raw values
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the framework may reuse the event's array.
            gravityValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values.clone();
        }

        // Derive orientation from both sensors
        float[] rotationMatrix = new float[9];
        float[] orientationRad = new float[3];

        // The inclination matrix is not needed, hence null. A false result means there is no
        // usable rotation, and listeners are not told.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, magneticValues)) {
            return;
        }
        SensorManager.getOrientation(rotationMatrix, orientationRad);

        // getOrientation fills azimuth, pitch and roll in radians, in that index order. Each is
        // converted to degrees and passed as pitch, roll, azimuth.
        double azimuth = Math.toDegrees(orientationRad[0]);
        double pitch   = Math.toDegrees(orientationRad[1]);
        double roll    = Math.toDegrees(orientationRad[2]);

        notifyListeners(pitch, roll, azimuth);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    // ----------------------------------------------------------------
    // Callback interface
    // ----------------------------------------------------------------

    public interface OrientationListener {
        void onOrientationChanged(double pitch, double roll, double azimuth);
    }
}
