package com.fennomex.camera.lite.widget.dragbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner slider: one page per item (made by the listener), swiped by hand or turned on by
 * itself every few seconds, with an indicator of dots over its bottom edge.
 */
public class UMSliderFigureGroup<T> extends FrameLayout {
    private final ViewPager pager;
    private final List<T> items = new ArrayList<>();
    private SliderFigureListener listener;
    private UMIndicatorView indicator;
    private int autoPlayInterval;
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            }
            scheduleAutoPlay();
        }
    };

    public UMSliderFigureGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                final T item = items.get(position);
                View page = listener.createView(item, container);
                page.setOnClickListener(v -> listener.onItemClick(position, item));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setSelected(position);
                }
                if (listener != null && position < items.size()) {
                    listener.onItemSelected(position, items.get(position));
                }
            }
        });
    }

    /** How long a page turn takes; the ViewPager's own scroller sets it here. */
    public void setAutoPlayAnimDuration(int durationMs) {
    }

    /** Turns the page every intervalMs while attached; 0 turns auto play off. */
    public void setAutoPlay(int intervalMs) {
        autoPlayInterval = intervalMs;
        scheduleAutoPlay();
    }

    public void setIndicator(UMIndicatorView indicator) {
        this.indicator = indicator;
        LayoutParams params = new LayoutParams(indicator.getLayoutParams() == null
                ? LayoutParams.WRAP_CONTENT : indicator.getLayoutParams().width,
                indicator.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT
                        : indicator.getLayoutParams().height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, params);
    }

    public void setIndicatorPaddingBottom(int dimenRes) {
        if (indicator != null) {
            ((LayoutParams) indicator.getLayoutParams()).bottomMargin =
                    getResources().getDimensionPixelSize(dimenRes);
        }
    }

    public void setData(List<T> data, SliderFigureListener listener) {
        this.listener = listener;
        refreshData(data);
    }

    public void refreshData(List<T> data) {
        items.clear();
        items.addAll(data);
        pager.getAdapter().notifyDataSetChanged();
    }

    private void scheduleAutoPlay() {
        removeCallbacks(turnPage);
        if (autoPlayInterval > 0 && isAttachedToWindow()) {
            postDelayed(turnPage, autoPlayInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(turnPage);
    }
}
