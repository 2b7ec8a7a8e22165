/*
 * Loads missions and a first page of artifacts in parallel and hands both to one
 * LoadResultCallback, then pages further artifacts from a saved cursor. Two busy flags track the
 * requests in flight. deliverResults runs after each request finishes but reports only once both
 * flags are clear, passing either both lists or both error slots. While either flag is set, every
 * new load call is ignored, so only one load call is active at a time. cancelRequests cancels the
 * three stored request ids.
 */
package brimeren;

import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.bean.IntStringPair;
import com.fennomex.camera.lite.square.bean.Mission;

import java.util.List;

public class MissionArtifactLoader {

    /**
     * Set while an artifact request is outstanding, whether for the first page or a further one.
     */
    private boolean loadingArtifacts;

    /**
     * Set while the missions request of a combined load is outstanding.
     */
    private boolean loadMissionsAndArtifacts;

    private List<Mission> missions;

    private List<Artifact> artifacts;

    private IntStringPair artifactError;

    private IntStringPair missionError;

    /**
     * Cursor returned with the last artifact page; the next loadArtifacts call resumes from it.
     */
    private long artifactCursor;

    /**
     * Once true, loadArtifacts answers onEmpty without sending a request, until a new combined
     * load clears it.
     */
    private boolean noMoreArtifacts;

    private ArtifactLoadCallback artifactCallback;

    private LoadResultCallback loadCallback;

    /**
     * Ids returned by the repositories, kept so cancelRequests can cancel them.
     */
    private long missionRequestId;
    private long artifactRequestId;
    private long moreRequestId;

    public void loadMissionsAndArtifacts(LoadResultCallback loadCallback, boolean fromCache) {
        loadMissionsAndArtifacts(SquareConfig.getBatchLimit(), loadCallback, fromCache);
    }

    public void loadMissionsAndArtifacts(int limit, LoadResultCallback loadCallback, boolean fromCache) {
        // A call made during any load is dropped silently, and the caller's callback is never
        // invoked.
        if (isLoading()) {
            return;
        }

        // Both callback slots are reset, so only the callback passed here is notified of this
        // batch.
        clearCallbacks();
        this.loadCallback = loadCallback;

        // Errors and the end-of-list flag from earlier loads are cleared so they cannot fail this
        // batch or cut short later paging.
        missionError = null;
        artifactError = null;
        noMoreArtifacts = false;
        artifactCallback = null;

        this.loadMissionsAndArtifacts = true;
        missionRequestId = MissionManager.getInstance().fetchMissions(fromCache, new LoadCallbacks.Callback2<List<Mission>>() {
            @Override
            public void onSuccess(List<Mission> data) {
                missions = data;
                loadMissionsAndArtifacts = false;
                deliverResults();
            }

            @Override
            public void onError(int code, String message) {
                missionError = new IntStringPair(code, message);
                loadMissionsAndArtifacts = false;
                deliverResults();
            }
        });

        loadingArtifacts = true;
        artifactRequestId = ArtifactRepository.getInstance().loadArtifacts(fromCache, 0, limit,
                new LoadCallbacks.Callback2<LoadCallbacks.PageResult<Artifact>>() {
                    @Override
                    public void onSuccess(LoadCallbacks.PageResult<Artifact> data) {
                        artifactCursor = 0;
                        artifacts = data.list;
                        // The cursor from the first page seeds later loadArtifacts calls.
                        artifactCursor = data.cursor;
                        loadingArtifacts = false;
                        deliverResults();
                    }

                    @Override
                    public void onError(int code, String message) {
                        artifactError = new IntStringPair(code, message);
                        loadingArtifacts = false;
                        deliverResults();
                    }
                });
    }

    /**
     * Called after each half finishes and returns early while the other half is still pending. For
     * example, missions succeed first while loadingArtifacts is still true, so nothing is
     * reported; when the artifacts then fail, onFailed receives a null missionError and the
     * artifact error.
     */
    private void deliverResults() {
        if (isLoading()) {
            return;
        }

        // An error in either half fails the whole batch, and the lists that did load are not
        // reported.
        if (artifactError != null || missionError != null) {
            if (loadCallback != null) {
                loadCallback.onFailed(missionError, artifactError);
            }
            // Clearing loadCallback makes each batch report at most once.
            loadCallback = null;
        } else {
            if (loadCallback != null) {
                loadCallback.onLoaded(missions, artifacts);
            }
            loadCallback = null;
        }
    }

    public boolean isLoading() {
        return loadMissionsAndArtifacts || loadingArtifacts;
    }

    public void loadArtifacts(ArtifactLoadCallback loadCallback) {
        loadArtifacts(SquareConfig.getBatchLimit(), loadCallback);
    }

    /**
     * Pages from the stored cursor with fromCache false and reports to an ArtifactLoadCallback
     * instead of the batch callback.
     */
    public void loadArtifacts(int limit, ArtifactLoadCallback loadCallback) {
        if (isLoading()) {
            return;
        }

        // After the end has been reached, onEmpty is called synchronously and no request is made.
        if (noMoreArtifacts) {
            if (loadCallback != null) {
                loadCallback.onEmpty();
            }
            return;
        }

        clearCallbacks();
        this.artifactCallback = loadCallback;

        loadingArtifacts = true;
        moreRequestId = ArtifactRepository.getInstance().loadArtifacts(false, artifactCursor, limit,
                new LoadCallbacks.Callback2<LoadCallbacks.PageResult<Artifact>>() {
                    @Override
                    public void onSuccess(LoadCallbacks.PageResult<Artifact> data) {
                        artifactCursor = data.cursor;
                        // An empty page or the endOfPage flag marks the end, but the current page
                        // is still delivered through onLoaded.
                        if (data.list.size() == 0 || data.endOfPage) {
                            noMoreArtifacts = true;
                        }

                        // The flag is cleared before the callback runs, so the callback can start
                        // another load without it being ignored.
                        loadingArtifacts = false;
                        if (artifactCallback != null) {
                            artifactCallback.onLoaded(data.list);
                        }
                        artifactCallback = null;
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The error is also stored in artifactError, which the next combined load
                        // clears.
                        artifactError = new IntStringPair(code, message);

                        loadingArtifacts = false;
                        if (artifactCallback != null) {
                            artifactCallback.onError(new IntStringPair(code, message));
                        }
                        artifactCallback = null;
                    }
                });
    }

    private void clearCallbacks() {
        loadCallback = null;
        artifactCallback = null;
    }

    public interface LoadResultCallback {

        void onLoaded(List<Mission> missions, List<Artifact> artifacts);

        void onFailed(IntStringPair missionError, IntStringPair artifactError);
    }

    public interface ArtifactLoadCallback {
        void onLoaded(List<Artifact> artifacts);

        void onEmpty();

        void onError(IntStringPair error);
    }

    /**
     * Cancels the latest mission, first-page and further-page requests by their stored ids. The
     * busy flags and callbacks are left as they are.
     */
    public void cancelRequests() {
        LoadCallbacks.cancel(missionRequestId);
        LoadCallbacks.cancel(artifactRequestId);
        LoadCallbacks.cancel(moreRequestId);
    }
}
