package brimeren;

/**
 * The requested camera does not exist on this device.
 */
public class CameraStartException extends Exception {
    public CameraStartException(String message) {
        super(message);
    }
}
