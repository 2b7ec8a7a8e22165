package brimeren;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennomex.camera.lite.globalprop.SolidStoreConfig;
import com.fennomex.camera.lite.store.StoreClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's store materials: one page of a store category's materials from the store
 * server's material list, parsed by the request's parser. With the cache on, the last answer is
 * used again while it is younger than the query's interval.
 */
public class FeedSource extends RequestUseCase<FeedSource.FeedQuery, FeedSource.FeedResult> {

    /** The page the materials are shown on, which their clicks report. */
    private static final String TAG = "home_page";

    private final Context context;

    public FeedSource(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onExecute(FeedQuery query) {
        SharedPreferences cache = context.getSharedPreferences("home_feed_cache", Context.MODE_PRIVATE);
        String key = query.type + "_" + query.classifyId + "_" + query.page;
        try {
            String cached = cache.getString("data_" + key, null);
            long age = Math.abs(System.currentTimeMillis() - cache.getLong("time_" + key, 0L));
            if (query.useCache && cached != null && age < query.intervalMinutes * 60 * 1000L) {
                getCaseCallback().onSuccess(resultOf(new JSONObject(cached)));
                return;
            }
            JSONObject params = new JSONObject();
            params.put("oneClassifyId", query.type);
            params.put("classifyId", query.classifyId);
            params.put("page", query.page);
            params.put("pageSize", query.size);
            JSONObject envelope = StoreClient.getInstance().post(context,
                    SolidStoreConfig.getInstance(context).getMaterialUrl(), params);
            FeedResult result = resultOf(envelope);
            cache.edit().putString("data_" + key, envelope.toString())
                    .putLong("time_" + key, System.currentTimeMillis()).apply();
            getCaseCallback().onSuccess(result);
        } catch (StoreClient.RequestException e) {
            getCaseCallback().onError(e.code);
        } catch (Exception e) {
            getCaseCallback().onError(ResponseCode.CODE_UN_KNOW);
        }
    }

    private FeedResult resultOf(JSONObject envelope) {
        return new FeedResult(new ArrayList<>(getView().parse(envelope, false)), TAG);
    }

    /** Which materials to ask for. */
    public static final class FeedQuery implements RequestUseCase.RequestValues {
        final int type;
        final int intervalMinutes;
        final int size;
        final int page;
        final int classifyId;
        boolean useCache;

        /**
         * type is the store's top category, classifyId a group of it (-1: all of it), page
         * 1-based, size the page size; intervalMinutes is how long an answer may be used again.
         */
        public FeedQuery(int type, int intervalMinutes, int size, int page, int classifyId) {
            this.type = type;
            this.intervalMinutes = intervalMinutes;
            this.size = size;
            this.page = page;
            this.classifyId = classifyId;
        }

        public void setUseCache(boolean useCache) {
            this.useCache = useCache;
        }
    }

    /** The materials found and the page they are shown on. */
    public static final class FeedResult implements RequestUseCase.ResponseValues {
        private final List<?> data;
        private final String tag;

        FeedResult(List<?> data, String tag) {
            this.data = data;
            this.tag = tag;
        }

        public List<?> getData() {
            return data;
        }

        public String getTag() {
            return tag;
        }
    }
}
