package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.globalprop.UnsplashConfig;
import com.fennomex.camera.lite.store.StoreClient;

import org.json.JSONObject;

import java.util.List;

/** Reads the Unsplash proxy's collections, each as a category, through the request's parser. */
public final class CategoryRequest extends RequestUseCase<CategoryRequest.Params, CategoryRequest.Response> {
    private final Context context;

    public CategoryRequest(Context context) {
        this.context = context;
    }

    @Override
    public void onExecute(Params params) {
        try {
            JSONObject envelope = StoreClient.getInstance().post(context, UnsplashConfig.INSTANCE.getCategoryUrl(),
                    new JSONObject());
            List<SolidCategoryInfo> items = (List<SolidCategoryInfo>) getView().parse(envelope, params.needSave);
            getCaseCallback().onSuccess(new Response(items));
        } catch (StoreClient.RequestException e) {
            getCaseCallback().onError(e.code);
        } catch (RuntimeException e) {
            getCaseCallback().onError(ResponseCode.CODE_DATA_NULL);
        }
    }

    public static final class Params implements RequestUseCase.RequestValues {
        /** Whether the parser keeps what it read. */
        final boolean needSave;

        public Params(boolean needSave) {
            this.needSave = needSave;
        }
    }

    /** The collections; the proxy sends them all at once. */
    public static final class Response implements RequestUseCase.ResponseValues {
        private final List<SolidCategoryInfo> items;

        public Response(List<SolidCategoryInfo> items) {
            this.items = items;
        }

        public List<SolidCategoryInfo> getItems() {
            return items;
        }

        public boolean hasMore() {
            return false;
        }
    }
}
