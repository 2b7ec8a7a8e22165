/*
 * Reports a poster's status and progress, identified by its key.
 */
package brimeren;

public interface PosterStatusCallback {
    void onStatus(String posterKey, int status, int progress);
}
