package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.globalprop.UnsplashConfig;
import com.fennomex.camera.lite.store.StoreClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads one page of a Unsplash collection's photos from the proxy, grouped by the request's
 * parser. A full page means more may follow.
 */
public final class AssetRequest extends RequestUseCase<AssetRequest.Params, AssetRequest.Response> {
    private final Context context;

    public AssetRequest(Context context) {
        this.context = context;
    }

    @Override
    public void onExecute(Params params) {
        try {
            JSONObject body = new JSONObject()
                    .put("collectionId", params.categoryId)
                    .put("page", params.page)
                    .put("pageSize", params.pageSize);
            JSONObject envelope = StoreClient.getInstance().post(context, UnsplashConfig.INSTANCE.getResourceUrl(), body);
            List<StickerGroup> groups = (List<StickerGroup>) getView().parse(envelope, params.needSave);
            int count = 0;
            for (StickerGroup group : groups) {
                count += group.getStickers() == null ? 0 : group.getStickers().size();
            }
            getCaseCallback().onSuccess(new Response(groups, count >= params.pageSize));
        } catch (StoreClient.RequestException e) {
            getCaseCallback().onError(e.code);
        } catch (JSONException | RuntimeException e) {
            getCaseCallback().onError(ResponseCode.CODE_DATA_NULL);
        }
    }

    public static final class Params implements RequestUseCase.RequestValues {
        final int categoryId;
        /** 1-based. */
        final int page;
        final int pageSize;
        /** Whether the parser keeps what it read. */
        final boolean needSave;

        public Params(int categoryId, int page, int pageSize, boolean needSave) {
            this.categoryId = categoryId;
            this.page = page;
            this.pageSize = pageSize;
            this.needSave = needSave;
        }
    }

    public static final class Response implements RequestUseCase.ResponseValues {
        private final List<StickerGroup> items;
        private final boolean hasMore;

        public Response(List<StickerGroup> items, boolean hasMore) {
            this.items = items;
            this.hasMore = hasMore;
        }

        public List<StickerGroup> getItems() {
            return items;
        }

        public boolean hasMore() {
            return hasMore;
        }
    }
}
