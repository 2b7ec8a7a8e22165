package brimeren;

import android.content.Context;

import java.util.List;

/**
 * Loads the groups of a store category page by page for TopicFragment. A load-more is ignored
 * while a page is loading or after a short page ended the list.
 */
final class TopicPresenter extends StorePresenter<PresenterView> {
    private final Context context;
    private final StickerLoader loader;
    private int nextPage;
    private boolean loading;
    private boolean noMore;
    private int generation;

    TopicPresenter(Context context) {
        this.context = context.getApplicationContext();
        this.loader = new StickerLoader(context);
    }

    @Override
    public void loadTopics(int id1, int id2, boolean first) {
        generation++;
        nextPage = 0;
        noMore = false;
        load(id1, id2, 0);
    }

    @Override
    public void loadMoreTopics(int id1, int id2) {
        if (loading || noMore) {
            return;
        }
        load(id1, id2, nextPage);
    }

    private void load(int id1, int id2, final int page) {
        loading = true;
        final int gen = generation;
        RequestDispatcher.getInstance().execute(loader, new StickerLoader.Request2(id1, id2, page),
                new MaterialListParser(context, id2), new RequestUseCase.UseCaseCallback<StickerLoader.Response2>() {
                    @Override
                    public void onSuccess(StickerLoader.Response2 response) {
                        onNext(response);
                    }

                    @Override
                    public void onNext(StickerLoader.Response2 response) {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        List items = response.getItems();
                        PresenterView view = getView();
                        if (view == null) {
                            return;
                        }
                        // An empty first page is shown as "no data"; an empty later page just ends
                        // the list.
                        if (page == 0 && items.isEmpty()) {
                            view.onLoadError(ResponseCode.CODE_DATA_NULL);
                            return;
                        }
                        nextPage = page + 1;
                        noMore = !response.hasMore();
                        view.onDataLoaded(items, page == 0, page == 0);
                    }

                    @Override
                    public void onError(ResponseCode code) {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        PresenterView view = getView();
                        if (view != null) {
                            view.onLoadError(code);
                        }
                    }
                });
    }
}
