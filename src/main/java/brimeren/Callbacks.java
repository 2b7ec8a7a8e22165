package brimeren;

import com.fennomex.camera.lite.ugc.bean.UgcError;

import java.util.List;

/**
 * Groups callback types. ListCallback separates errors, loaded data and empty results.
 */
public interface Callbacks<T> {

    interface ListCallback<T> {
        void onError(UgcError error);

        void onLoaded(List<T> data);

        void onEmpty();
    }
}
