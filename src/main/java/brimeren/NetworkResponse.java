package brimeren;

import com.fennomex.camera.lite.globalprop.UnsplashConfig;
import com.fennomex.camera.lite.store.StoreClient;
import com.fennomex.camera.lite.store.StoreContextHolder;

import org.json.JSONObject;

/**
 * Tells the photo library (Unsplash) that a photo was downloaded, as its terms ask.
 */
public final class NetworkResponse extends UseCase2<NetworkResponse.RequestParams, NetworkResponse.ResponseBody2> {

    @Override
    public void onExecute(RequestParams request) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", request.photoId);
            StoreClient.getInstance().post(StoreContextHolder.getContext(),
                    UnsplashConfig.INSTANCE.getDownloadedUrl(), params);
            getCaseCallback().onSuccess2(new ResponseBody2());
        } catch (StoreClient.RequestException e) {
            getCaseCallback().onError2(e.code);
        } catch (Exception e) {
            getCaseCallback().onError2(ResponseCode.CODE_UN_KNOW);
        }
    }

    public static final class RequestParams implements UseCase2.RequestValues {
        final String photoId;

        public RequestParams(String photoId) {
            this.photoId = photoId;
        }
    }

    /** The report was taken; it carries nothing. */
    public static final class ResponseBody2 implements UseCase2.ResponseValues {
    }
}
