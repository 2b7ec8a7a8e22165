/*
 * Pages fresh artifacts for one user id through ArtifactRepository.loadFreshArtifacts,
 * SquareConfig.getCoverLimit() per request, resuming from the cursor of the previous reply. A
 * loading flag lets only one request run. A load while it runs only replaces the callback, and a
 * load after the end gets onEmpty right away. reset bumps a generation counter captured by each
 * request, so replies from before a reset are thrown away.
 */
package brimeren;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.ugc.bean.UgcError;

@SuppressLint("LongLogTag")
public class RecentArtifactPager implements PagedListSource<Artifact> {
    private long cursor;
    private long requestId;
    private long userId;
    private boolean endReached;
    private boolean loading;
    /**
     * Each request captures this value, and a reply with an older one is dropped.
     */
    private int generation;
    private ListCallback<Artifact> callback;

    public RecentArtifactPager(long userId) {
        this.userId = userId;
    }

    /**
     * Rewinds the cursor and clears endReached and loading, so a reset during a request ignores
     * that response and the next load starts over.
     */
    public void reset() {
        cursor = 0L;
        endReached = false;
        loading = false;
        generation++;
    }

    @Override
    public void load(ListCallback<Artifact> listCallback) {
        // Saved before the early returns, so the running request reports to the newest callback.
        this.callback = listCallback;
        if (endReached) {
            if (this.callback != null) {
                this.callback.onEmpty();
            }
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        final int requestGeneration = generation;
        requestId = ArtifactRepository.getInstance().loadFreshArtifacts(userId, cursor, SquareConfig.getCoverLimit(), new LoadCallbacks.Callback2<LoadCallbacks.PageResult<Artifact>>() {
            @Override
            public void onSuccess(@NonNull LoadCallbacks.PageResult<Artifact> result) {
                if (requestGeneration != generation) {
                    return;
                }
                cursor = result.cursor;
                // An empty list ends paging. For example, a first page with no items sends
                // onEmpty, and later loads answer onEmpty without a request until reset.
                if (result.list.size() == 0) {
                    endReached = true;
                    loading = false;
                    if (callback != null) {
                        callback.onEmpty();
                        return;
                    }
                    return;
                }
                endReached = result.endOfPage;
                if (callback != null) {
                    callback.onLoaded(result.list);
                }
                // loading is cleared only after onLoaded returns, so a load called from inside
                // onLoaded sees a request still running and returns.
                loading = false;
                callback = null;
            }

            @Override
            public void onError(int err, @Nullable String msg) {
                if (requestGeneration != generation) {
                    return;
                }
                // The cursor keeps its old value, so the next load retries the same page.
                if (callback != null) {
                    callback.onError(new UgcError(err, msg));
                }
                loading = false;
                callback = null;
            }
        });
    }
}
