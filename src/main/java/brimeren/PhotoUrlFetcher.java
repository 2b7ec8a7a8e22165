/*
 * Asks the promo request URL for a list of image URLs and reports them through Callback2.
 * fetchPhotoUrls checks the network, builds an encrypted, URL-encoded payload, and posts it with
 * HttpTaskManager. On reply it decodes the body and collects the "turl" of each element of its
 * "result" array. Error codes: 2 for no network, 44005 for no payload, 5 for a non-200 status or
 * an empty decoded body, and 3 for JSON that does not parse. callback may be null, and each report
 * checks it first.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.interlaken.common.net.NetworkUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUrlFetcher {

    private Callback2 callback;
    private Context context;

    public PhotoUrlFetcher(Context context) {
        this.context = context;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * The lock only covers starting the request; it is released once postAsync returns, so replies
     * are not serialized by it.
     */
    public synchronized void fetchPhotoUrls() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(2);
            }
            return;
        }

        String payload = null;
        try {
            // Any exception while building the payload leaves it null, which is reported below as
            // 44005.
            payload = buildSignedParams();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(payload)) {
            if (callback != null) {
                callback.onError(44005);
            }
            return;
        }

        // The URL comes from the first entry of gallery_promotion.json; getLocalPromo never
        // returns null, but getReqUrl is null when that entry was never loaded.
        final String url = PromoConfigLoader.getInstance().getLocalPromo().getReqUrl();
        HttpTaskManager.getInstance().postAsync(url, payload.getBytes(), new HttpTaskManager.ResultCallback() {
            @Override
            public void onResult(HttpTaskManager.HttpResult result) {
                try {
                    if (result.httpCode != 200) {
                        if (callback != null) {
                            callback.onError(5);
                        }
                        return;
                    }

                    String json = ResponseDecoder.decode(result.data);
                    if (!TextUtils.isEmpty(json)) {
                        // A missing "result" throws JSONException, reported as 3. An empty array
                        // still calls onSuccess, with an empty list.
                        JSONArray photoArray = new JSONObject(json).getJSONArray("result");
                        List<String> urls = new ArrayList<>();
                        for (int i = 0; i < photoArray.length(); i++) {
                            // The cast is not covered by the JSONException handler, so a
                            // non-object element escapes as ClassCastException, though the finally
                            // block still runs.
                            urls.add(((JSONObject) photoArray.get(i)).getString("turl"));
                        }

                        if (callback != null) {
                            callback.onSuccess(urls);
                        }
                        return;
                    }

                    if (callback != null) {
                        callback.onError(5);
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onError(3);
                    }
                } finally {
                    // The finally block removes the callback registered for this URL on every
                    // path, including the early non-200 return and thrown exceptions.
                    HttpTaskManager.getInstance().removeCallback(url);
                }
            }
        }, 0);
    }

    /**
     * Joins the JSON fields as key=value pairs separated by "&", for example
     * "CatID=0&pagecount=5&pidmax=0&pidmin=0". The pair order follows JSONObject key iteration.
     * The text goes to ParamEncoder.encrypt with the value from FileMd5Util, then to
     * ParamEncoder.encode, then is URL-encoded as UTF-8. AdConfig's JSON callback may add or
     * change fields before they are joined.
     */
    private String buildSignedParams() throws JSONException, UnsupportedEncodingException {
        JSONObject dataJson = new JSONObject();
        dataJson.put("CatID", 0);
        dataJson.put("pagecount", PromoUtils.maxCount);
        dataJson.put("pidmax", 0);
        dataJson.put("pidmin", 0);

        AdConfig.getJsonCallback().onResult(dataJson);

        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> iterator = dataJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            stringBuilder.append("&");
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(dataJson.get(key));
        }

        // substring(1) drops the leading "&". If the callback removed every key, the builder is
        // empty, substring throws StringIndexOutOfBoundsException, and fetchPhotoUrls reports
        // 44005.
        String retValue = stringBuilder.substring(1, stringBuilder.length());
        String md5 = FileMd5Util.getMd5();

        return URLEncoder.encode(ParamEncoder.encode(ParamEncoder.encrypt(retValue, md5)), "UTF-8");
    }

    /**
     * Called from HttpTaskManager's result callback, or at once in fetchPhotoUrls for codes 2 and
     * 44005.
     */
    public interface Callback2 {
        void onSuccess(List<String> urls);

        void onError(int errorCode);
    }
}
