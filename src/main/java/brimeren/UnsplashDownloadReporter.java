package brimeren;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.globalprop.UnsplashConfig;
import com.fennomex.camera.lite.store.StoreClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the Unsplash proxy that a photo was downloaded (Unsplash asks to be told): posts the
 * photo's id to the download path. The answer carries nothing.
 */
public final class UnsplashDownloadReporter extends RequestUseCase<UnsplashDownloadReporter.RequestParams, UnsplashDownloadReporter.ResponseBody2> {

    @Override
    public void onExecute(RequestParams params) {
        try {
            JSONObject body = new JSONObject().put("id", params.id);
            StoreClient.getInstance().post(CameraApp.getGlobalContext(), UnsplashConfig.INSTANCE.getDownloadedUrl(), body);
            getCaseCallback().onSuccess(new ResponseBody2());
        } catch (StoreClient.RequestException e) {
            getCaseCallback().onError(e.code);
        } catch (JSONException e) {
            getCaseCallback().onError(ResponseCode.CODE_REQUEST_ERROR);
        }
    }

    public static final class RequestParams implements RequestUseCase.RequestValues {
        final String id;

        public RequestParams(String id) {
            this.id = id;
        }
    }

    public static final class ResponseBody2 implements RequestUseCase.ResponseValues {
    }
}
