/*
 * Pages through the current user's material list from MaterialUgcRepository, one request at a
 * time, handing each page to a ListCallback. The cursor from each reply feeds the next load. The
 * loading flag blocks overlapping requests, and endReached turns further loads into an immediate
 * onEmpty. reset bumps a generation counter that every reply checks, so replies to requests made
 * before a reset change no state. onDestroy cancels the last request by its id.
 */
package brimeren;

import android.util.Log;

import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.ugc.bean.UgcError;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialListLoader implements PagedListSource<MaterialBean> {
    private ListCallback<MaterialBean> callback;
    /**
     * Position passed to loadMine. Zero means the first page, and each successful reply replaces
     * it with data.cursor.
     */
    private long cursor = 0;
    private boolean debugEnabled;
    private boolean endReached = false;
    private boolean loading = false;
    /**
     * Id returned by the latest loadMine call, used only to cancel that request in onDestroy.
     */
    private long requestId = 0;
    /**
     * Incremented by reset; a reply whose captured generation differs from this is ignored.
     */
    private int generation = 0;
    private final String tag = "MaterialListFragment.request.mine";

    /**
     * Rewinds to the first page. An in-flight request is marked idle and its reply is ignored.
     */
    public void reset() {
        if (this.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("reset: ");
            sb.append("--");
            sb.append("");
            Log.i(this.tag, sb.toString());
        }
        // Because loading is cleared, a load right after reset can start a new request while the
        // old one is still out. The generation bump stops the old reply from overwriting cursor or
        // endReached.
        this.generation++;
        this.loading = false;
        this.cursor = 0;
        this.endReached = false;
    }

    /**
     * Stores callback first, then takes one of three paths. At the end of the list it reports
     * onEmpty at once. While a request is in flight it returns, and the new callback, having
     * replaced the old one, receives that request's reply. Otherwise it starts a request from the
     * current cursor with the configured page size.
     */
    @Override
    public void load(ListCallback<MaterialBean> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        if (this.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("loadContentList() called with: callback = [");
            sb.append(callback);
            sb.append(']');
            Log.i(this.tag, sb.toString());
        }
        this.callback = callback;
        if (this.endReached) {
            if (this.callback != null) {
                if (this.debugEnabled) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("loadContentList: ");
                    sb.append("on end, callback");
                    sb.append("");
                    Log.i(this.tag, sb.toString());
                }
                ListCallback<MaterialBean> listCallback = this.callback;
                if (listCallback != null) {
                    listCallback.onEmpty();
                } else {
                    Intrinsics.throwNpe();
                }
            }
            return;
        }
        if (this.loading) {
            if (this.debugEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append("loadContentList: ");
                sb.append("isLoading, return");
                sb.append("");
                Log.i(this.tag, sb.toString());
            }
            return;
        }
        this.loading = true;
        // Captured so the reply can tell whether reset ran after this request started.
        final int requestGeneration = this.generation;
        this.requestId = MaterialUgcRepository.Companion.getInstance().loadMine(this.cursor, UgcSettings.Companion.getPageSize(), new LoadCallbacks.Callback2<LoadCallbacks.PageResult<MaterialBean>>() {
            @Override
            public void onSuccess(LoadCallbacks.PageResult<MaterialBean> data) {
                Intrinsics.checkParameterIsNotNull(data, "data");
                if (requestGeneration != MaterialListLoader.this.generation) {
                    return;
                }
                if (MaterialListLoader.this.debugEnabled) {
                    Log.i(MaterialListLoader.this.tag, "loadContentList:success called with: data = [" + data + "]");
                }
                MaterialListLoader.this.cursor = data.cursor;
                MaterialListLoader.this.loading = false;
                // An empty page ends paging whatever endOfPage says.
                if (data.list.size() == 0) {
                    if (MaterialListLoader.this.debugEnabled) {
                        Log.i(MaterialListLoader.this.tag, "loadContentList:success data is null, mark and notify end");
                    }
                    MaterialListLoader.this.endReached = true;
                    ListCallback<MaterialBean> listCallback = MaterialListLoader.this.callback;
                    if (listCallback != null) {
                        listCallback.onEmpty();
                    }
                    return;
                }
                // A non-empty page can also be the last. With endOfPage true the data is delivered
                // now, and the next load answers onEmpty without a request.
                MaterialListLoader.this.endReached = data.endOfPage;
                if (MaterialListLoader.this.debugEnabled) {
                    Log.i(MaterialListLoader.this.tag, "loadContentList:success notify succeed");
                }
                ListCallback<MaterialBean> listCallback = MaterialListLoader.this.callback;
                if (listCallback != null) {
                    listCallback.onLoaded(data.list);
                }
                // Cleared after delivery, so a later reply finds no callback until load sets one
                // again.
                MaterialListLoader.this.callback = null;
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (requestGeneration != MaterialListLoader.this.generation) {
                    return;
                }
                if (MaterialListLoader.this.debugEnabled) {
                    Log.i(MaterialListLoader.this.tag,
                            "loadContentList:fail called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                }
                // Only loading is reset on error. Cursor and endReached stay as they were, so the
                // next load asks for the same page again.
                MaterialListLoader.this.loading = false;
                ListCallback<MaterialBean> listCallback = MaterialListLoader.this.callback;
                if (listCallback != null) {
                    listCallback.onError(new UgcError(errCode, errMsg));
                }
                MaterialListLoader.this.callback = null;
            }
        });
        if (this.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("loadContentList: ");
            sb.append("real request Material list: ");
            sb.append(this.requestId);
            Log.i(this.tag, sb.toString());
        }
    }

    public void onDestroy() {
        if (this.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("onDestroy: ");
            sb.append("--");
            sb.append("");
            Log.i(this.tag, sb.toString());
        }
        // Cancels only the most recent request id, which is still 0 if load never ran.
        LoadCallbacks.cancel(new long[]{this.requestId});
    }
}
