package brimeren;

/**
 * The camera service refused to open the camera: it is in use or the permission is missing.
 */
public class CameraOpenException extends Exception {
    public CameraOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
