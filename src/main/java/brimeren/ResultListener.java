/*
 * Receives either the result data or an integer error code for a file path.
 */
package brimeren;

public interface ResultListener {
    void onSuccess(String filePath, String data);

    void onFailure(String filePath, int errorCode);
}
