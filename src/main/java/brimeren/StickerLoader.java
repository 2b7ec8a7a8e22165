package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.globalprop.SolidStoreConfig;
import com.fennomex.camera.lite.store.StoreClient;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads a store list: the category tree under a top-level category (0 for the top-level
 * categories themselves), or one page of the groups of a category. The request's parser turns the
 * answer into the list; it records what it read.
 */
public final class StickerLoader extends StoreUseCase<StickerLoader.Request2, StickerLoader.Response2> {
    public StickerLoader(Context context) {
        super(context);
    }

    @Override
    Response2 load(Request2 request) throws Exception {
        SolidStoreConfig config = SolidStoreConfig.getInstance(context);
        JSONObject params = new JSONObject();
        params.put("oneClassifyId", request.oneClassifyId);
        String url;
        if (request.twoClassifyId == null) {
            url = config.getClassifyTreeUrl();
        } else {
            url = config.getThirdClassifyUrl();
            params.put("twoClassifyId", request.twoClassifyId.intValue());
            params.put("page", request.page != null ? request.page.intValue() : 0);
            params.put("pageSize", PAGE_SIZE);
        }
        JSONObject envelope = StoreClient.getInstance().post(context, url, params);
        List<?> items = getView().parse(envelope, true);
        boolean hasMore = request.twoClassifyId != null && items.size() >= PAGE_SIZE;
        return new Response2(items, hasMore);
    }

    /** Groups asked for per page. */
    public static final int PAGE_SIZE = 10;

    public static final class Request2 implements RequestUseCase.RequestValues {
        final int oneClassifyId;
        final Integer twoClassifyId;
        final Integer page;

        /** twoClassifyId null asks for the category tree, else for that page (0-based) of its groups. */
        public Request2(int oneClassifyId, Integer twoClassifyId, Integer page) {
            this.oneClassifyId = oneClassifyId;
            this.twoClassifyId = twoClassifyId;
            this.page = page;
        }
    }

    public static final class Response2 implements RequestUseCase.ResponseValues {
        private final List items;
        private final boolean hasMore;

        public Response2(List items, boolean hasMore) {
            this.items = items;
            this.hasMore = hasMore;
        }

        /** The parsed list. */
        public List getItems() {
            return items;
        }

        /** Whether a further page may follow. */
        public boolean hasMore() {
            return hasMore;
        }
    }
}
