package brimeren;

import com.fennomex.camera.lite.ugc.bean.UgcError;

import java.util.List;

/**
 * A paged list source: load delivers the next page to a ListCallback, which separates errors,
 * loaded data and empty results.
 */
public interface PagedListSource<T> {

    void load(ListCallback<T> callback);

    interface ListCallback<T> {
        void onError(UgcError error);

        void onLoaded(List<T> data);

        void onEmpty();
    }
}
