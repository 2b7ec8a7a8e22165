package brimeren;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.utils.StorageUtils;

/**
 * Start work that waits until the home page is up: finding the storage volumes (for the SD card
 * settings). Runs once per process.
 */
public final class StartupInitializer {

    private static final StartupInitializer INSTANCE = new StartupInitializer();

    private boolean started;

    private StartupInitializer() {
    }

    public static StartupInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        StorageUtils.initStorage(CameraApp.getGlobalContext());
    }
}
