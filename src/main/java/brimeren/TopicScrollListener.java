/*
 * Watches a vertical list driven by a LinearLayoutManager and turns scroll events into callbacks.
 * onScrolled sends onLoadMore whenever a downward scroll reaches the end. It also sends
 * StoreScrollListener direction events once a single scroll step exceeds a 15 dp threshold. While
 * handleScrollEnabled is set and the list is idle, handleScroll finds the last fully visible topic
 * item and reports it with onItemExposed, adding onScrollSettled when called from onScrolled.
 * itemsPerScreen and the last visible range persist between calls.
 */
package brimeren;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.store.StoreContextHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A [RecyclerView.OnScrollListener] that requests more data at the end of the list, reports
 * fully visible topic items and notifies about the scroll direction.
 */
public final class TopicScrollListener extends RecyclerView.OnScrollListener {

    private final String TAG;
    private final LinearLayoutManager layoutManager;
    private LoadMoreListener loadMoreListener;
    /**
     * Off by default; exposure handling runs only after setHandleScrollEnabled(true).
     */
    private boolean handleScrollEnabled;
    /**
     * The latest state from onScrollStateChanged; onScrolled uses it to act only on callbacks that
     * arrive while idle.
     */
    private int scrollState;
    private int lastFirstPosition;
    private int lastLastPosition;
    /**
     * Stays -1 until handleScroll can measure item 0, and is then fixed for the listener's
     * lifetime.
     */
    private int itemsPerScreen;
    private StoreScrollListener storeScrollListener;
    /**
     * A buffer reused for getGlobalVisibleRect, so no Rect is allocated per item.
     */
    private final Rect visibleRect;
    /**
     * Never assigned in this class, so it stays false and the logs are skipped.
     */
    private boolean debugEnabled;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public TopicScrollListener(LinearLayoutManager layoutManager) {
      
        this.layoutManager = layoutManager;
        this.TAG = "TopicScrollListener";
        this.lastFirstPosition = -1;
        this.lastLastPosition = -1;
        this.itemsPerScreen = -1;
        this.visibleRect = new Rect();
    }

    public final boolean getHandleScrollEnabled() {
        return handleScrollEnabled;
    }

    /**
     * Sets the [LoadMoreListener] informed about the end of the list and fully visible items.
     */
    public final void setLoadMoreListener(LoadMoreListener loadMoreListener) {
      
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Sets [StoreScrollListener] which is invoked when scroll event performed.
     */
    public final void setStoreScrollListener(StoreScrollListener storeScrollListener) {
        if (this.debugEnabled) {
            Log.d(this.TAG, "setIStoreScrollListener() called");
        }
        this.storeScrollListener = storeScrollListener;
    }

    /**
     * Should the [RecyclerView] handle scroll changes.
     */
    public final void setHandleScrollEnabled(boolean handleScrollEnabled) {
        this.handleScrollEnabled = handleScrollEnabled;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        if ((scrollState == RecyclerView.SCROLL_STATE_IDLE) && handleScrollEnabled) {
            if (debugEnabled) {
                Log.d(this.TAG, "========onScrollStateChanged调起了====handleScroll触发打点===");
            }
            // Passing false skips onScrollSettled, so a scroll coming to rest reports only item
            // exposure.
            handleScroll(recyclerView, false);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      
        super.onScrolled(recyclerView, dx, dy);
        // onScrolled can still fire while idle, for example with dx and dy of 0 after a layout
        // changes the visible range; in that case onScrollSettled is reported too.
        if ((scrollState == RecyclerView.SCROLL_STATE_IDLE) && handleScrollEnabled) {
            if (debugEnabled) {
                Log.d(this.TAG, "=========onScrolled调起了====handleScroll触发打点=====");
            }
            handleScroll(recyclerView, true);
        }

        if (dy > 0) {
            // Scrolling down
            if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                // The end of the list has been reached.
                if (loadMoreListener != null) {
                    // Fires on every downward step at the bottom, so the listener may get several
                    // calls in one scroll and must ignore the repeats.
                    loadMoreListener.onLoadMore();
                }
            }

            // Steps within plus or minus the threshold notify nothing; with a 45 px threshold, dy
            // 30 is ignored and dy -60 reports an upward scroll.
            if (dy > scrollThreshold) {
                // beyond the 15dp threshold
                if (storeScrollListener != null) {
                    storeScrollListener.onScrolledDown();
                }
            }
        } else if (dy < -scrollThreshold) {
            if (storeScrollListener != null) {
                storeScrollListener.onScrolledUp();
            }
        }
    }

    /**
     * Finds the last fully visible topic item in the visible range and reports its 1-based
     * position to the [LoadMoreListener]; when {@code scrolledToBottom} is set, the number of
     * items per screen is reported as well.
     */
    public final void handleScroll(RecyclerView recyclerView, boolean scrolledToBottom) {
        int fromPosition = this.layoutManager.findFirstVisibleItemPosition();
        int toPosition = this.layoutManager.findLastVisibleItemPosition();
        int itemsPerScreen = this.itemsPerScreen;
        Integer valueOf = recyclerView != null ? recyclerView.getHeight() : null;
        View mCurView = this.layoutManager.findViewByPosition(0);

        // Integer division of the list height by the height of item 0: 1920 / 600 gives 3. It is
        // computed only while the value is still -1 and item 0 is laid out with a nonzero height;
        // otherwise -1 is reported.
        if (itemsPerScreen == -1 && mCurView != null && valueOf != null && mCurView.getHeight() != 0) {
            this.itemsPerScreen = valueOf / mCurView.getHeight();
        }

        if (fromPosition == -1 || toPosition == -1) {
            return;
        }

        // After these steps both fields equal the current range, so the scan below covers exactly
        // the visible positions.
        if (lastFirstPosition == -1) {
            lastFirstPosition = fromPosition;
        }
        if (lastLastPosition == -1) {
            lastLastPosition = toPosition;
        }

        if (lastFirstPosition != fromPosition) {
            lastFirstPosition = fromPosition;
        }

        if (lastLastPosition != toPosition) {
            lastLastPosition = toPosition;
        }

        int realFirsPos = -1;
        int it11 = lastFirstPosition;
        int it_111 = lastLastPosition;
        if (it11 <= it_111) {
            // Each fully visible topic item overwrites realFirsPos, so the last one wins: visible
            // positions 3 to 6 with full topic items at 4 and 5 give 5.
            while (true) {
                boolean isItemFull = isItemFullyVisible(recyclerView, it11);
                if (isItemFull) {
                    realFirsPos = it11;
                }
                if (it11 == it_111) {
                    break;
                }
                ++it11;
            }
        }

        if (scrolledToBottom) {
            LoadMoreListener loadMoreListener = this.loadMoreListener;
            Integer num1 = this.itemsPerScreen;
            if (loadMoreListener != null) {
                loadMoreListener.onScrollSettled(num1);
            }
        }

        if (realFirsPos != -1) {
            LoadMoreListener loadMoreListener2 = this.loadMoreListener;
            if (loadMoreListener2 != null) {
                // The position is sent 1-based, so position 5 is sent as 6.
                loadMoreListener2.onItemExposed(realFirsPos + 1);
            }
        }
    }

    /**
     * Checks whether the item at the position is fully visible and is a topic item.
     */
    private final boolean isItemFullyVisible(RecyclerView recyclerView, int fromPosition) {
        View view = this.layoutManager.findViewByPosition(fromPosition);
        if (view != null) {
            View it = view;
            int mItemHeight = it.getMeasuredHeight();
            it.getGlobalVisibleRect(this.visibleRect);
            // A visible height at least equal to the measured height means no part is clipped: 300
            // of 300 px gives 1.0, and 250 of 300 gives about 0.83.
            if ((float) (Math.abs(this.visibleRect.top - this.visibleRect.bottom) / (mItemHeight * 1.0F)) >= 1.0F) {
                boolean isTopicItem;
                if (recyclerView != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(it);
                    RecyclerView.ViewHolder viewHolder2 =
                            viewHolder;
                    // Only TopicItemHolder rows count; other view types are ignored even when
                    // fully shown.
                    isTopicItem = viewHolder2 != null && viewHolder instanceof SolidStoreTopicAdapter.TopicItemHolder;
                } else {
                    isTopicItem = false;
                }

                if (isTopicItem) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Converted once when the class is initialised, using the context from StoreContextHolder,
     * which therefore has to be available before the class is first used.
     */
    private static final int scrollThreshold = ScreenMetrics.dpToPx(StoreContextHolder.getContext(), 15.0f);


    public static final Companion Companion = new Companion(null);
}
