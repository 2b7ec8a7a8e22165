package brimeren;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches a list scrolled by a LinearLayoutManager and asks its listener for more when the last
 * visible row comes within the threshold of the end. One request runs at a time, until
 * {@link #setLoadingComplete()}.
 */
public class LoadMoreHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    private final LoadMoreListener listener;
    private int threshold;
    private boolean loading;

    public LoadMoreHelper(RecyclerView recyclerView, LoadMoreListener listener) {
        this.listener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore(view);
                }
            }
        });
    }

    /**
     * How many rows before the end loading starts.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setLoadingComplete() {
        loading = false;
        listener.onStateChanged(this, STATE_IDLE);
    }

    private void checkLoadMore(RecyclerView view) {
        if (loading || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
        int last = manager.findLastVisibleItemPosition();
        if (last >= manager.getItemCount() - 1 - threshold && listener.canLoadMore(this)) {
            loading = true;
            listener.onStateChanged(this, STATE_LOADING);
            listener.onLoadMore(this);
        }
    }

    public interface LoadMoreListener {
        boolean canLoadMore(LoadMoreHelper loadMoreHelper);

        void onStateChanged(LoadMoreHelper loadMoreHelper, int state);

        void onLoadMore(LoadMoreHelper loadMoreHelper);
    }
}
