/*
 * Pages through hot artifacts for one mission id, asking ArtifactRepository for
 * SquareConfig.getCoverLimit() items at a time from the stored cursor. load keeps a single
 * callback, refuses to start while a request is running, and answers onEmpty at once after the end
 * was reached. Each request captures the generation counter; reset bumps it, so replies to
 * requests started before a reset are dropped. A successful page moves the cursor to the server's
 * value and sets endReached from endOfPage.
 */
package brimeren;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.ugc.bean.UgcError;

@SuppressLint("LongLogTag")
public class ArtifactPager implements PagedListSource<Artifact> {
    private long missionId;
    /**
     * 0 asks for the first page; later values come from each reply.
     */
    private long cursor;
    private long requestId;
    private boolean endReached;
    private boolean loading;
    /**
     * Bumped by reset; a reply whose captured value differs is ignored.
     */
    private int generation;
    private ListCallback<Artifact> callback;

    public ArtifactPager(long missionId) {
        this.missionId = missionId;
    }

    /**
     * Clears loading, so a reset during a request ignores that response and the next load starts over.
     */
    public void reset() {
        cursor = 0L;
        endReached = false;
        loading = false;
        generation++;
    }

    @Override
    public void load(ListCallback<Artifact> listCallback) {
        // Stored even when the call returns early, so a load during a running request makes the
        // newer callback receive that request's reply.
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
        requestId = ArtifactRepository.getInstance().loadHotArtifacts(missionId, cursor, SquareConfig.getCoverLimit(), new LoadCallbacks.Callback2<LoadCallbacks.PageResult<Artifact>>() {
            @Override
            public void onSuccess(@NonNull LoadCallbacks.PageResult<Artifact> result) {
                if (requestGeneration != generation) {
                    return;
                }
                cursor = result.cursor;
                loading = false;
                // An empty page ends paging regardless of endOfPage; the callback is not cleared
                // on this path.
                if (result.list.size() == 0) {
                    endReached = true;
                    if (callback != null) {
                        callback.onEmpty();
                    }
                    return;
                }
                endReached = result.endOfPage;
                if (callback != null) {
                    callback.onLoaded(result.list);
                }
                callback = null;
            }

            @Override
            public void onError(int err, @Nullable String msg) {
                if (requestGeneration != generation) {
                    return;
                }
                // The cursor is left as it was, so the next load retries the same page.
                loading = false;
                if (callback != null) {
                    callback.onError(new UgcError(err, msg));
                }
                callback = null;
            }
        });
    }

    public void cancel() {
        // Only the most recent request id is cancelled.
        long[] requestIds = new long[]{requestId};
        LoadCallbacks.cancel(requestIds);
    }
}
