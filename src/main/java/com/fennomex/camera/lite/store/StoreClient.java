package com.fennomex.camera.lite.store;

import android.content.Context;

import java.io.IOException;

import brimeren.JsonPost;
import brimeren.ResponseCode;
import brimeren.HttpResponseParser;
import okhttp3.Response;
import org.interlaken.common.net.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.zeus.RequestRunner;
import org.zeus.RequestResult;

/**
 * Sends store requests: a JSON body of the request's parameters plus "base_info", POSTed through
 * the app's HTTP layer. The answer is the envelope {"code", "message", "data"}; code 1 is success.
 * Runs on the calling thread, which must not be the main thread.
 */
public final class StoreClient {
    private static final StoreClient INSTANCE = new StoreClient();

    private JsonReceiver jsonReceiver;

    private StoreClient() {
    }

    public static StoreClient getInstance() {
        return INSTANCE;
    }

    void setJsonReceiver(JsonReceiver jsonReceiver) {
        this.jsonReceiver = jsonReceiver;
    }

    /** Lets the app fill the base info of a request. */
    public void appendBaseInfo(JSONObject baseInfo) throws JSONException {
        if (jsonReceiver != null) {
            jsonReceiver.onJson(baseInfo);
        }
    }

    /**
     * Posts params (with base_info added) to url and returns the whole envelope of a successful
     * answer; anything else is thrown as a RequestException with its ResponseCode.
     */
    public JSONObject post(Context context, String url, JSONObject params) throws RequestException {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new RequestException(ResponseCode.CODE_NO_NETWORK);
        }
        try {
            JSONObject baseInfo = new JSONObject();
            appendBaseInfo(baseInfo);
            params.put("base_info", baseInfo);
        } catch (JSONException e) {
            throw new RequestException(ResponseCode.CODE_REQUEST_ERROR);
        }
        RequestResult<JSONObject> result = new RequestRunner<>(context, new JsonPost(url, "store", params), new EnvelopeParser()).execute();
        if (result.code == RequestResult.CODE_PARSE) {
            throw new RequestException(ResponseCode.CODE_UN_KNOW);
        }
        if (result.code != 0 || result.value == null) {
            throw new RequestException(ResponseCode.CODE_RESPONSE_NOT_OK);
        }
        int code = result.value.optInt("code", -1);
        if (code == ResponseCode.CODE_SUCCESS.getCode()) {
            return result.value;
        } else if (code == ResponseCode.CODE_PAGE_SIZE_ERROR.getCode()) {
            throw new RequestException(ResponseCode.CODE_PAGE_SIZE_ERROR);
        } else if (code == ResponseCode.CODE_REQUEST_ERROR.getCode()) {
            throw new RequestException(ResponseCode.CODE_REQUEST_ERROR);
        }
        throw new RequestException(ResponseCode.CODE_RESPONSE_SERVICE_ERROR);
    }

    /** A store request that did not succeed, with the code the screens show it by. */
    public static final class RequestException extends Exception {
        public final ResponseCode code;

        public RequestException(ResponseCode code) {
            super(String.valueOf(code));
            this.code = code;
        }
    }

    private static final class EnvelopeParser extends HttpResponseParser<JSONObject> {
        @Override
        public RequestResult<JSONObject> parser(Response response) throws IOException {
            if (!response.isSuccessful()) {
                return new RequestResult<>((JSONObject) null);
            }
            try {
                return new RequestResult<>(new JSONObject(response.body().string()));
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
