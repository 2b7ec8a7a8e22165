package brimeren;

import android.util.Log;

import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.ugc.bean.UgcError;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pages through the user's own materials by cursor, with at most one request in flight.
 */
public final class MaterialListLoader implements Callbacks<MaterialBean> {
    private ListCallback<MaterialBean> callback;
    private long cursor = 0;
    private boolean debugEnabled;
    private boolean endReached = false;
    private boolean loading = false;
    private long requestId = 0;
    private int generation = 0;
    private final String tag = "MaterialListFragment.request.mine";

    /**
     * Rewinds to the first page. An in-flight request is marked idle and its reply is ignored.
     */
    public void reset() {
        if (this.debugEnabled) {
            String str = this.tag;
            StringBuilder sb = new StringBuilder();
            sb.append("reset: ");
            sb.append("--");
            sb.append("");
            Log.i(str, sb.toString());
        }
        this.generation++;
        this.loading = false;
        this.cursor = 0;
        this.endReached = false;
    }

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
        // Stored before the end and loading checks, so a call made while loading replaces the
        // callback that receives the pending result.
        this.callback = callback;
        // Once the end is reached no request is sent, and the callback gets onEmpty at once.
        if (this.endReached) {
            if (this.callback != null) {
                if (this.debugEnabled) {
                    String str = this.tag;
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("loadContentList: ");
                    sb2.append("on end, callback");
                    sb2.append("");
                    Log.i(str, sb2.toString());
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
                String str2 = this.tag;
                StringBuilder sb3 = new StringBuilder();
                sb3.append("loadContentList: ");
                sb3.append("isLoading, return");
                sb3.append("");
                Log.i(str2, sb3.toString());
            }
            return;
        }
        this.loading = true;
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
                // The cursor advances before either branch.
                MaterialListLoader.this.cursor = data.cursor;
                MaterialListLoader.this.loading = false;
                // An empty page marks the end. Here the callback is kept rather than cleared.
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
                MaterialListLoader.this.endReached = data.endOfPage;
                if (MaterialListLoader.this.debugEnabled) {
                    Log.i(MaterialListLoader.this.tag, "loadContentList:success notify succeed");
                }
                ListCallback<MaterialBean> listCallback = MaterialListLoader.this.callback;
                if (listCallback != null) {
                    listCallback.onLoaded(data.list);
                }
                // Cleared so that each callback gets at most one page.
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
                // The cursor is unchanged, so the next call requests the same page again.
                MaterialListLoader.this.loading = false;
                ListCallback<MaterialBean> listCallback = MaterialListLoader.this.callback;
                if (listCallback != null) {
                    listCallback.onError(new UgcError(errCode, errMsg));
                }
                MaterialListLoader.this.callback = null;
            }
        });
        if (this.debugEnabled) {
            String str3 = this.tag;
            StringBuilder sb4 = new StringBuilder();
            sb4.append("loadContentList: ");
            sb4.append("real request Material list: ");
            sb4.append(this.requestId);
            Log.i(str3, sb4.toString());
        }
    }

    public void onDestroy() {
        if (this.debugEnabled) {
            String str = this.tag;
            StringBuilder sb = new StringBuilder();
            sb.append("onDestroy: ");
            sb.append("--");
            sb.append("");
            Log.i(str, sb.toString());
        }
        // Cancels only the most recent request; before any request the id is 0.
        LoadCallbacks.cancel(new long[]{this.requestId});
    }
}
