package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.globalprop.UnsplashConfig;
import com.fennomex.camera.lite.store.StoreClient;

import java.util.List;

import org.json.JSONObject;

/**
 * Searches the store's photo library (Unsplash) by text, one 1-based page at a time.
 */
public final class SearchUseCase extends StoreUseCase<SearchUseCase.SearchRequestValues, SearchUseCase.SearchResponse> {
    public SearchUseCase(Context context) {
        super(context);
    }

    @Override
    SearchResponse load(SearchRequestValues request) throws Exception {
        JSONObject params = new JSONObject();
        params.put("query", request.searchContent);
        params.put("pageNo", request.pageNo);
        params.put("pageSize", request.pageSize);
        JSONObject envelope = StoreClient.getInstance().post(context,
                UnsplashConfig.INSTANCE.getSearchPhotosUrl(), params);
        List<?> found = getView().parse(envelope, false);
        // Nothing found at all is "no data"; an empty later page just ends the results.
        if (found.isEmpty() && request.pageNo == 1) {
            throw new StoreClient.RequestException(ResponseCode.CODE_DATA_NULL);
        }
        JSONObject data = envelope.optJSONObject("data");
        int total = data != null ? data.optInt("totalCount", found.size()) : found.size();
        return new SearchResponse(request.pageNo, request.pageSize, total, found);
    }

    public static final class SearchRequestValues implements RequestUseCase.RequestValues {
        final int pageNo;
        final int pageSize;
        final String searchContent;

        public SearchRequestValues(int pageNo, int pageSize, String searchContent) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.searchContent = searchContent;
        }
    }

    public static final class SearchResponse implements RequestUseCase.ResponseValues {
        private final int currentPageNo;
        private final int pageSize;
        private final int totalCount;
        private final List<?> searchContentList;

        SearchResponse(int currentPageNo, int pageSize, int totalCount, List<?> searchContentList) {
            this.currentPageNo = currentPageNo;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.searchContentList = searchContentList;
        }

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        /** The materials found on this page. */
        public List<?> getSearchContentList() {
            return searchContentList;
        }
    }
}
