package com.pribetix.camera.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-row list that snaps its items to the middle, like a wheel: the item in the middle is the
 * selected one, reported when scrolling stops. The first and last items can reach the middle
 * because the list is padded by half its length.
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    /**
     * Changes an item's look by how far it is from the middle: fraction 0 in the middle, 1 one
     * item width away, negative to the left.
     */
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private OnItemSelectedListener listener;
    private ItemTransformer transformer;
    private int selectedPosition = -1;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void attach(RecyclerView recyclerView) {
        attach(recyclerView, -1);
    }

    /**
     * Takes over the list; position, when not negative, is scrolled to the middle first.
     */
    public void attach(final RecyclerView recyclerView, final int position) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        recyclerView.setClipToPadding(false);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportSelection();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformItems();
            }
        });
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int half = (getOrientation() == HORIZONTAL ? recyclerView.getWidth() : recyclerView.getHeight()) / 2;
                View first = getChildCount() > 0 ? getChildAt(0) : null;
                int itemHalf = first == null ? 0
                        : (getOrientation() == HORIZONTAL ? first.getWidth() : first.getHeight()) / 2;
                int pad = Math.max(0, half - itemHalf);
                if (getOrientation() == HORIZONTAL) {
                    recyclerView.setPadding(pad, recyclerView.getPaddingTop(), pad, recyclerView.getPaddingBottom());
                } else {
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), pad, recyclerView.getPaddingRight(), pad);
                }
                if (position >= 0) {
                    scrollToPositionWithOffset(position, 0);
                    selectedPosition = position;
                }
                transformItems();
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemTransformer(ItemTransformer transformer) {
        this.transformer = transformer;
    }

    private void reportSelection() {
        View snapped = snapHelper.findSnapView(this);
        if (snapped == null) {
            return;
        }
        int position = getPosition(snapped);
        if (position != selectedPosition) {
            selectedPosition = position;
            if (listener != null) {
                listener.onItemSelected(recyclerView, snapped, position);
            }
        }
    }

    private void transformItems() {
        if (transformer == null || recyclerView == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float middle = horizontal ? recyclerView.getWidth() / 2f : recyclerView.getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            if (size == 0) {
                continue;
            }
            float center = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            transformer.transformItem(this, child, (center - middle) / size);
        }
    }
}
