/*
 * Runs a paged search. search restarts at page 1, loadMore asks for the next page, and each
 * request goes through RequestDispatcher with a SearchUseCase and a SearchResponseParser, with
 * this presenter as the callback. currentPageNo, isFirstPage, isLoadingMore and isNoMore are
 * shared between the request methods and the callbacks. A response is shown only if its page
 * number equals the latest requested page. Pages hold 20 items, and a shorter page marks the end
 * of the results.
 */
package brimeren;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchPresenter
        extends StorePresenter<PresenterView>
        implements RequestUseCase.UseCaseCallback<SearchUseCase.SearchResponse> {

    public static final Companion Companion = new Companion(null);
    private final SearchUseCase model;
    private final Context context;
    /**
     * Page of the latest request: loadMore raises it, and onError lowers it again after a failed
     * page that was not a first page.
     */
    private int currentPageNo;
    /**
     * Set by every loadPage call, passed to the view as its first-page flag, and used by onError
     * to decide whether to report the error.
     */
    private boolean isFirstPage;
    private boolean isLoadingMore;
    private boolean isNoMore;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SearchPresenter(Context mContext) {
        super();
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");

        context = mContext;
        model = new SearchUseCase(context);
        isFirstPage = true;
        currentPageNo = 1;
    }

    /**
     * A new search restarts at page 1 and clears the paging flags so loadMore can run again.
     */
    public final void search(String searchContent) {
        Intrinsics.checkParameterIsNotNull(searchContent, "searchContent");
        currentPageNo = 1;
        isNoMore = false;
        isLoadingMore = false;
        loadPage(searchContent, currentPageNo, true);
    }

    public final void loadMore(String searchContent) {
        Intrinsics.checkParameterIsNotNull(searchContent, "searchContent");
        if (isDebug()) {
            Log.d("SearchPresenter", "loadMore() [searchContent]== " + searchContent
                    + "  mCurrentPageNo== " + currentPageNo + "  mIsNoMore== " + isNoMore + "  mIsLoadingMore== " + isLoadingMore);
        }
        // A load already in flight, or an earlier short page, blocks further requests until search
        // clears both flags.
        if (isLoadingMore || isNoMore) {
            return;
        }

        isLoadingMore = true;
        // Incremented before the request and rolled back on error, so the next call asks for
        // the failed page again.
        ++currentPageNo;
        loadPage(searchContent, currentPageNo, false);
    }

    private final void loadPage(String searchContent, int page, boolean isReload) {
        isFirstPage = isReload;
        // The page size of 20 sent here matches the end-of-results test in onSuccess.
        RequestDispatcher.getInstance().execute(model,
                new SearchUseCase.SearchRequestValues(page, 20, searchContent),
                new SearchResponseParser(context), this);
    }

    @Override
    public void onNext(SearchUseCase.SearchResponse response) {
        Intrinsics.checkParameterIsNotNull(response, "response");

        // Streamed results take the same path as a final result, including the page-number check.
        onSuccess(response);
    }

    @Override
    public void onSuccess(SearchUseCase.SearchResponse response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // A page from an earlier search, answered after a new search restarted at page 1, is dropped.
        if (response.getCurrentPageNo() != currentPageNo) {
            return;
        }
        if (isDebug()) {
            Log.d("SearchPresenter", "onSuccess() [page size]== " + response.getPageSize() + "  [totalCount]== " + response.getTotalCount() + "  searchContentList size== "
                    + response.getSearchContentList().size() + "  currentPageNo== " + response.getCurrentPageNo());
        }
        PresenterView view = getView();
        if (view != null) {
            view.onDataLoaded(response.getSearchContentList(), isFirstPage, false);
        }
        // A full page of 20 keeps paging open, while 13 items set isNoMore so that later loadMore
        // calls return at once. If the last page holds exactly 20 items, one more request is made,
        // and its shorter answer ends paging.
        if (response.getSearchContentList().size() < 20) {
            isNoMore = true;
        }
        // Cleared only after an accepted response; a dropped response leaves the flag as it was.
        isLoadingMore = false;
    }

    @Override
    public void onError(ResponseCode errorCode) {
        Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");

        if (isDebug()) {
            Log.d("SearchPresenter", "onError() [errorCode]== " + errorCode);
        }
        PresenterView view;
        isLoadingMore = false;
        if (!isFirstPage) {
            // For example, loadMore raised the page from 3 to 4, and the failure brings it back to
            // 3.
            --currentPageNo;
        }
        // A failed load-more only clears the loading flag, rolls back the page and shows nothing.
        if (isFirstPage && (view = getView()) != null) {
            view.onLoadError(errorCode);
        }
    }

}
