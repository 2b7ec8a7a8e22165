package brimeren;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennomex.camera.lite.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import bolts.Task;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The promotions of each type (0 feed tags, 2 tutorial and activity list, 3 feed banners, 4 home
 * dialog) from the promotion server (camera_promotion.prop: promotion.host +
 * path.ace.promotion.info), asked with the type and the language. The server answers a JSON array
 * of promotions. The last answer of each type is kept, so the types that are preloaded can be
 * read at once later; a type is asked again only after request_interval_time minutes.
 */
public final class PromotionManager {

    public static final PromotionManager INSTANCE = new PromotionManager();

    private static final String PREFS = "promotion_cache";

    /** The answer of one request. */
    public interface PromotionListener {
        void onSuccess(List<PromotionInfo> response);

        void onError(ResponseCode errorCode);
    }

    private PromotionManager() {
    }

    /** The promotion dialog may show over any page, not only the one it targets. */
    public boolean isForced() {
        return PromotionConfig.Companion.isCoverShown();
    }

    /** Fetches the type in the background unless its last answer is recent enough. */
    public void preload(int type, Context context) {
        long interval = PromotionConfig.Companion.getRequestIntervalTime() * 60 * 1000L;
        long last = prefs(context).getLong("time_" + type, 0L);
        if (Math.abs(System.currentTimeMillis() - last) < interval) {
            return;
        }
        requestPromotion(context, null, type, false);
    }

    /**
     * The valid promotions of the last answer. Without any, feed tags (0) are the default tags
     * and feed banners (3) the tutorial.
     */
    public List<PromotionInfo> getPromotions(int type, Context context) {
        List<PromotionInfo> list = validOf(parse(prefs(context).getString("data_" + type, null)));
        if (list.isEmpty()) {
            if (type == 0) {
                list.addAll(PromotionInfo.Companion.createDefaultPromotions());
            } else if (type == 3) {
                list.add(PromotionInfo.Companion.createTutorialPromotion());
            }
        }
        return list;
    }

    /**
     * Asks the server; the listener (may be null) hears the valid promotions on the main thread.
     * Without force, a recent answer is given without asking again.
     */
    public void requestPromotion(Context context, PromotionListener listener, int type, boolean force) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = prefs(app);
        long interval = PromotionConfig.Companion.getRequestIntervalTime() * 60 * 1000L;
        String cached = prefs.getString("data_" + type, null);
        if (!force && cached != null
                && Math.abs(System.currentTimeMillis() - prefs.getLong("time_" + type, 0L)) < interval) {
            List<PromotionInfo> list = validOf(parse(cached));
            deliver(listener, list, list.isEmpty() ? ResponseCode.CODE_DATA_NULL : null);
            return;
        }
        if (!OkHttpHelper.isNetworkAvailable(app)) {
            deliver(listener, null, ResponseCode.CODE_NO_NETWORK);
            return;
        }
        Task.callInBackground(() -> fetch(type))
                .continueWith(task -> {
                    if (task.isFaulted()) {
                        deliver(listener, null, ResponseCode.CODE_UN_KNOW);
                        return null;
                    }
                    String body = task.getResult();
                    if (body == null) {
                        deliver(listener, null, ResponseCode.CODE_RESPONSE_NOT_OK);
                        return null;
                    }
                    prefs.edit().putString("data_" + type, body)
                            .putLong("time_" + type, System.currentTimeMillis()).apply();
                    List<PromotionInfo> list = validOf(parse(body));
                    deliver(listener, list, list.isEmpty() ? ResponseCode.CODE_DATA_NULL : null);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /** The answer's body, null when the server did not answer OK; throws on a bad answer. */
    private static String fetch(int type) throws Exception {
        HttpUrl url = HttpUrl.parse(PromotionConfig.Companion.getBannerInfoUrl()).newBuilder()
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("language", LocaleUtils.getLocale().toString())
                .build();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = OkHttpHelper.execute(OkHttpHelper.getClient(), request)) {
            if (!response.isSuccessful()) {
                return null;
            }
            String body = response.body().string();
            new JSONArray(body);
            return body;
        }
    }

    private static void deliver(PromotionListener listener, List<PromotionInfo> list, ResponseCode error) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(list);
        }
    }

    private static List<PromotionInfo> parse(String json) {
        List<PromotionInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new PromotionInfo(item));
                }
            }
        } catch (Exception e) {
            // a broken answer counts as none
        }
        return list;
    }

    private static List<PromotionInfo> validOf(List<PromotionInfo> list) {
        List<PromotionInfo> valid = new ArrayList<>();
        for (PromotionInfo info : list) {
            if (info.isValid()) {
                valid.add(info);
            }
        }
        return valid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
