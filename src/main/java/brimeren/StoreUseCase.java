package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.store.StoreClient;

/**
 * A store request run as a use case: load posts through StoreClient and builds the response; a
 * RequestException's code, or CODE_UN_KNOW for anything else thrown, reaches onError.
 */
public abstract class StoreUseCase<Q extends RequestUseCase.RequestValues, P extends RequestUseCase.ResponseValues>
        extends RequestUseCase<Q, P> {
    final Context context;

    StoreUseCase(Context context) {
        this.context = context.getApplicationContext();
    }

    abstract P load(Q request) throws Exception;

    @Override
    public void onExecute(Q request) {
        try {
            getCaseCallback().onSuccess(load(request));
        } catch (StoreClient.RequestException e) {
            getCaseCallback().onError(e.code);
        } catch (Exception e) {
            getCaseCallback().onError(ResponseCode.CODE_UN_KNOW);
        }
    }
}
