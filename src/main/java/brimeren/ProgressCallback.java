/*
 * Reports progress as a current count out of a total, followed by a final finish signal.
 */
package brimeren;

public interface ProgressCallback {

    void onProgress(int current, int total);

    void onFinish();
}
