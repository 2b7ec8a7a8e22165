/*
 * Loads promotion banners from the server and from a local cache. loadBanners checks the network
 * and request body, posts the JSON through JsonRequestSender, then decodes the reply. It maps the
 * server code to a ResponseCode and passes either a builder of valid PromotionInfo items to onNext
 * or a code to onError. On success it can also store the response's data object under cacheKey,
 * which getCachedBanners parses later with the same parseBanners. Every outcome goes to
 * StatisticsReporter with the time elapsed since requestStartTime. Each call overwrites
 * requestStartTime and requestKey, which the instance shares across requests.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.net.NetworkUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

public final class RecommendBannerLoader {
    private final String TAG;
    private Context context;
    private long requestStartTime;
    private String requestKey;
    /**
     * Never assigned in this class, so it stays false and every debug log here is skipped.
     */
    private boolean debug;

    /**
     * Keeps the application context in place of the one passed in, and uses it for network checks
     * and the cache.
     */
    public RecommendBannerLoader(Context context) {
        this.context = context;
        TAG = "RecommendBanner";
        Context appContext = this.context.getApplicationContext();
        this.context = appContext;
    }

    public final Context getContext() {
        return context;
    }

    public final void loadBanners(String url, String requestJson, String cacheKey, boolean toCache, final RequestUseCase.UseCaseCallback<PromotionResponse.Builder> callback) {
        if (debug) {
            Log.d(TAG, "===请求地址==" + url);
            Log.d(TAG, "requestJson=" + requestJson);
        }
        requestStartTime = System.currentTimeMillis();
        // Identifies the request to StatisticsReporter as "url,requestJson".
        requestKey = url + "," + requestJson;
        // Local copies captured by the response callback. Another loadBanners call on this
        // instance may overwrite the fields before this reply arrives, so the callback restores
        // them and report() times the right request.
        final long startTime = requestStartTime;
        final String key = requestKey;
        // Without a network, nothing is sent: the call reports CODE_NO_NETWORK and calls onError.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (debug) {
                Log.d(TAG, "网络不可用");
            }
            invokeCallback(ResponseCode.CODE_NO_NETWORK, (HttpTaskManager.HttpResult) null, callback);
            return;
        }
        // An empty body is rejected before sending, with CODE_REQUEST_ERROR.
        if (TextUtils.isEmpty(requestJson)) {
            if (debug) {
                Log.d(TAG, "StorePage 请求参数错误");
            }
            invokeCallback(ResponseCode.CODE_REQUEST_ERROR, (HttpTaskManager.HttpResult) null, callback);
            return;
        }
        JsonRequestSender.Companion.getInstance().sendRequest(url, requestJson, (HttpTaskManager.ResultCallback) new HttpTaskManager.ResultCallback() {
            @Override
            public final void onResult(HttpTaskManager.HttpResult httpResult) {
                RecommendBannerLoader.this.requestStartTime = startTime;
                RecommendBannerLoader.this.requestKey = key;
                // A null result skips everything below, so neither callback method is called,
                // nothing is reported, and the finally block does not run.
                if (httpResult != null) {
                    if (debug) {
                        Log.d(RecommendBannerLoader.this.TAG, "onResult: httpStatusCode:" + httpResult.httpCode);
                    }
                    try {
                        // Only HTTP 200 is parsed. Any other status gives CODE_RESPONSE_NOT_OK
                        // with the result attached, so its HTTP code reaches the report.
                        if (httpResult.httpCode == 200) {
                            if (debug) {
                                Log.d(RecommendBannerLoader.this.TAG, "服务器响应列表数据请求，dataResponse.httpStatusCode == 200");
                            }
                            String strJson = ResponseDecoder.decode(httpResult.data);
                            if (!TextUtils.isEmpty(strJson)) {
                                JSONObject json = new JSONObject(strJson);
                                // getInt and getString throw JSONException if "code" or "message"
                                // is missing; the catch below turns that into CODE_UN_KNOW.
                                int code = json.getInt("code");
                                String message = json.getString("message");
                                if (debug) {
                                    Log.d(RecommendBannerLoader.this.TAG, "onResult: code:" + code + " message:" + message);
                                    Log.d(RecommendBannerLoader.this.TAG, "onResult: strJson:" + strJson);
                                }
                                if (code == ResponseCode.CODE_SUCCESS.getCode()) {
                                    PromotionResponse.Builder builder = new PromotionResponse.Builder();
                                    builder.setCode(Integer.valueOf(code));
                                    JSONObject data = json.optJSONObject("data");
                                    // Without a data object, onNext still receives a builder
                                    // holding only the code, and nothing is cached.
                                    if (data != null) {
                                        builder.setPromotions(RecommendBannerLoader.this.parseBanners(data));
                                        if (toCache) {
                                            // Caches only the data object, not the whole reply,
                                            // because getCachedBanners passes the stored JSON
                                            // straight to parseBanners.
                                            JsonCache.getInstance(RecommendBannerLoader.this.getContext()).put(cacheKey, data.toString());
                                        }
                                    }
                                    callback.onNext(builder);
                                    RecommendBannerLoader.this.report("200", null);
                                } else {
                                    if (debug) {
                                        Log.d(RecommendBannerLoader.this.TAG, "==========CODE_FAIL_PAGESIZE_ERROR=====code===" + code);
                                    }
                                    // These two server codes keep their own ResponseCode; any
                                    // other non-success code becomes CODE_RESPONSE_SERVICE_ERROR.
                                    if (code == ResponseCode.CODE_PAGE_SIZE_ERROR.getCode()) {
                                        RecommendBannerLoader.this.invokeCallback(ResponseCode.CODE_PAGE_SIZE_ERROR, (HttpTaskManager.HttpResult) null, callback);
                                    } else if (code == ResponseCode.CODE_REQUEST_ERROR.getCode()) {
                                        RecommendBannerLoader.this.invokeCallback(ResponseCode.CODE_REQUEST_ERROR, (HttpTaskManager.HttpResult) null, callback);
                                    } else {
                                        RecommendBannerLoader.this.invokeCallback(ResponseCode.CODE_RESPONSE_SERVICE_ERROR, (HttpTaskManager.HttpResult) null, callback);
                                    }
                                }
                            } else {
                                if (debug) {
                                    Log.d(RecommendBannerLoader.this.TAG, "onResult: 请求网络数据出错了");
                                }
                                RecommendBannerLoader.this.invokeCallback(ResponseCode.CODE_RESPONSE_NOT_OK, (HttpTaskManager.HttpResult) null, callback);
                            }
                        } else {
                            if (debug) {
                                Log.d(RecommendBannerLoader.this.TAG, "onResult: 请求网络数据出错了");
                            }
                            RecommendBannerLoader.this.invokeCallback(ResponseCode.CODE_RESPONSE_NOT_OK, httpResult, callback);
                        }
                    } catch (Exception e) {
                        if (debug) {
                            Log.d(RecommendBannerLoader.this.TAG, "onResult: ", (Throwable) e);
                            Log.d(RecommendBannerLoader.this.TAG, "请求列表数据发生未知错误");
                        }
                        // The catch also covers exceptions thrown from callback.onNext, so onError
                        // can follow an onNext that has already run. The exception text is stored
                        // on the result so report() sends it as the error message.
                        httpResult.errorMessage = e.toString();
                        RecommendBannerLoader.this.invokeCallback(ResponseCode.CODE_UN_KNOW, httpResult, callback);
                    } finally {
                        // Runs on every non-null result and removes the HttpTaskManager callback
                        // registered under this url.
                        HttpTaskManager.getInstance().removeCallback(url);
                    }
                }
            }
        }, 1);
    }

    /**
     * getJSONArray throws if "list" is missing, and getJSONObject throws if an element is not an
     * object. Each element becomes a PromotionInfo, and only those passing isValid are kept, in
     * server order. The do-while visits indexes 0 through length - 1.
     */
    private final List<PromotionInfo> parseBanners(JSONObject data) throws JSONException {
        JSONArray list = data.getJSONArray("list");
        data.optInt("totalCount");
        JSONObject object;
        List<PromotionInfo> promotions = new ArrayList<>();
        if (list != null && list.length() > 0) {
            int size = list.length() - 1;
            if (0 <= size) {
                int index = 0;
                do {
                    object = list.getJSONObject(index);
                    PromotionInfo info = new PromotionInfo(object);
                    if (info.isValid()) {
                        promotions.add(info);
                    }
                    if (index == size) {
                        break;
                    }
                    index++;
                } while (true);
            }
        }
        return promotions;
    }

    /**
     * Reports before calling onError, so the statistics are sent even if onError throws.
     */
    private final void invokeCallback(ResponseCode responseCode, HttpTaskManager.HttpResult httpResult, RequestUseCase.UseCaseCallback<PromotionResponse.Builder> callback) {
        report(String.valueOf(responseCode.getCode()), httpResult);
        callback.onError(responseCode);
    }

    /**
     * A missing, empty or unparsable cache entry gives an empty list. isValid runs again here, so
     * cached banners whose publish window has ended since caching are dropped.
     */
    public final List<PromotionInfo> getCachedBanners(Context context, String cacheKey) {
        String cachedJson = JsonCache.getInstance(context.getApplicationContext()).get(cacheKey);
        String cached = cachedJson;
        if (cached != null && cached.length() != 0) {
            try {
                return parseBanners(new JSONObject(cachedJson));
            } catch (Exception e) {
                if (debug) {
                    Log.d(TAG, e.toString());
                }
                return CollectionsKt.emptyList();
            }
        } else {
            return CollectionsKt.emptyList();
        }
    }

    private final void report(String resultCode, HttpTaskManager.HttpResult httpResult) {
        if (context instanceof Activity && debug) {
            Log.d(TAG, "==========context.isFinishing========" + context + ".isFinishing");
        }
        // Elapsed time is measured from requestStartTime, the time of the latest call unless a
        // response callback has restored it. The HTTP code and error message are sent only when a
        // result is passed in; otherwise both are null.
        StatisticsReporter.reportRequest(this.requestKey, resultCode, httpResult != null ? Integer.valueOf(httpResult.httpCode) : null, System.currentTimeMillis() - this.requestStartTime, httpResult != null ? httpResult.errorMessage : null);
    }
}
