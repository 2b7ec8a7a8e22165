/*
 * A state overlay for content screens. It shows a loading spinner, an icon with a message for the
 * empty, error and no-network states with an optional retry button, or hides itself when data is
 * ready. The constructor reads per-state icons and messages, plus text and retry styling, from XML
 * attributes with resource defaults, inflates view_exception_layout, and applies each style value
 * only when it resolved to something nonzero. Callers drive the view through setLayoutState, and
 * taps on the retry view reach the ReloadListener. Every child reference is null-checked, so a
 * layout missing any of them still works.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.widget.R;

public final class ExceptionLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Drawable and string ids fixed in the constructor and used by the show methods for each
     * state.
     */
    private int errorIconRes;
    private int emptyIconRes;
    private int noNetIconRes;

    private int emptyTextRes;
    private int errorTextRes;
    private int noNetTextRes;

    private SwipeRefreshLayout refreshLayout;

    private ImageView iconView;

    private TextView reloadButton;

    private TextView descView;

    private ReloadListener reloadListener;

    /**
     * Each value selects one show method in setLayoutState. EMPTY_NO_TRY differs from EMPTY only
     * in hiding the retry button, and DATA hides the whole view.
     */
    public enum LayoutState {
        LOADING, EMPTY, EMPTY_NO_TRY, ERROR, NO_NET, DATA
    }

    public interface ReloadListener {
        void onReload();
    }

    public ExceptionLayout(Context context) {
        this(context, null, 0);
    }

    public ExceptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExceptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing defStyleAttr lets a theme style supply any of these attributes that the XML
        // leaves unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExceptionLayout,
                defStyleAttr, 0);

        errorIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_error, R.drawable.icon_load_error);
        emptyIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_empty, R.drawable.icon_load_empty);
        noNetIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_no_net, R.drawable.icon_load_no_net);
        // These sizes always fall back to dimension resources, but they are only applied when
        // iconSized shows that the XML or style set at least one of them.
        int iconWidth = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_icon_width, getResources().getDimensionPixelSize(R.dimen.exception_icon_width));
        int iconHeight = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_icon_height, getResources().getDimensionPixelSize(R.dimen.exception_icon_height));
        // Without either attribute the icon keeps the size view_exception_layout gives it.
        boolean iconSized = typedArray.hasValue(R.styleable.ExceptionLayout_icon_width)
                || typedArray.hasValue(R.styleable.ExceptionLayout_icon_height);

        emptyTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_empty_txt, R.string.community_no_data);
        errorTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_error_txt, R.string.store_load_failed);
        noNetTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_no_net_txt, R.string.no_network);

        int descTextColor = typedArray.getColor(R.styleable.ExceptionLayout_desc_text_color, getResources().getColor(R.color.exception_text_grey_color));
        int descTextSize = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_desc_text_size, getResources().getDimensionPixelSize(R.dimen.exception_text_size));

        CharSequence retryText = typedArray.getText(R.styleable.ExceptionLayout_retry_text);
        int retryTextColor = typedArray.getColor(R.styleable.ExceptionLayout_retry_text_color, getResources().getColor(R.color.exception_text_black_color));
        int retryTextSize = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_retry_text_size, getResources().getDimensionPixelSize(R.dimen.exception_text_size));
        // A value of 0 means no background override, and the layout's own background is kept.
        int retryBackground = typedArray.getResourceId(R.styleable.ExceptionLayout_retry_background, 0);
        int retryMarginTop = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_retry_margin_top, getResources().getDimensionPixelSize(R.dimen.exception_retry_margin_top));


        // Every attribute has already been copied into locals or fields, so the array can be
        // recycled before inflating.
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_exception_layout, this);

        reloadButton = (TextView) findViewById(R.id.tv_reload);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        iconView = (ImageView) findViewById(R.id.img_icon);
        descView = (TextView) findViewById(R.id.tv_desc);

        if (reloadButton != null) {
            reloadButton.setOnClickListener(this);
        }
        if (refreshLayout != null) {
            // Start and end offsets of 0 keep the refresh spinner at the top edge of refreshLayout
            // when showLoading turns refreshing on.
            refreshLayout.setProgressViewOffset(false, 0, 0);
        }

        //update default value
        if (iconSized && iconWidth != 0 && iconHeight != 0) {
            // Writes into the inflated layout params directly. This runs in the constructor,
            // before the view's first layout pass, so the new size is used without a requestLayout
            // call.
            if (iconView != null && iconView.getLayoutParams() != null) {
                iconView.getLayoutParams().width = iconWidth;
                iconView.getLayoutParams().height = iconHeight;
            }
        }
        // A resolved color of 0 (fully transparent) counts as unset and leaves the layout's own
        // color in place; the same zero check guards each value below.
        if (descTextColor != 0) {
            if (descView != null) {
                descView.setTextColor(descTextColor);
            }
        }
        // The size is already in pixels, so COMPLEX_UNIT_PX stops it being scaled again as sp.
        if (descTextSize != 0) {
            if (descView != null) {
                descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
            }
        }

        // getText returns null when the attribute is absent, and in that case the layout's own
        // retry text stays.
        if (retryText != null) {
            if (reloadButton != null) {
                reloadButton.setText(retryText);
            }
        }
        if (retryTextColor != 0) {
            if (reloadButton != null) {
                reloadButton.setTextColor(retryTextColor);
            }
        }
        if (retryTextSize != 0) {
            if (reloadButton != null) {
                reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, retryTextSize);
            }
        }
        if (retryBackground != 0) {
            if (reloadButton != null) {
                reloadButton.setBackgroundResource(retryBackground);
            }
        }
        if (retryMarginTop != 0) {
            if (reloadButton == null || reloadButton.getLayoutParams() == null) {
                Integer.valueOf(retryMarginTop);
            }
        }
    }

    /**
     * Registered only on the retry view, but the id is still checked before the listener is
     * called; with no listener a tap does nothing.
     */
    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }

        if (view.getId() == R.id.tv_reload) {
            if (reloadListener != null) {
                reloadListener.onReload();
            }
        }
    }

    /**
     * Only LOADING sets this view back to VISIBLE. After DATA, the ERROR, EMPTY, EMPTY_NO_TRY and
     * NO_NET states update the children while the layout itself stays GONE until LOADING is set.
     * Passing null throws NullPointerException from the enum switch.
     */
    public final void setLayoutState(LayoutState state) {
        switch (state) {
            case ERROR:
                showError();
                break;

            case EMPTY:
                showEmpty();
                break;
            case EMPTY_NO_TRY:
                showEmptyNoTry();
                break;
            case NO_NET:
                showNoNet();
                break;

            case LOADING:
                showLoading();
                break;
            case DATA:
                this.setVisibility(GONE);
                break;
        }
    }

    /**
     * Hides the spinner container and stops refreshing, then shows icon, message and retry. The
     * icon is set as a background, so it stretches to iconView's bounds.
     */
    private void showError() {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            descView.setVisibility(View.VISIBLE);
        }
        if (reloadButton != null) {
            reloadButton.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            descView.setText(errorTextRes);
        }
        if (iconView != null) {
            iconView.setBackgroundResource(errorIconRes);
        }

    }

    private void showEmpty() {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            descView.setVisibility(View.VISIBLE);
        }

        if (reloadButton != null) {
            reloadButton.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            descView.setText(emptyTextRes);
        }

        if (iconView != null) {
            iconView.setBackgroundResource(emptyIconRes);
        }
    }

    /**
     * Same as showEmpty except that the retry button is GONE, so the user has no way to trigger
     * onReload.
     */
    private void showEmptyNoTry() {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            descView.setVisibility(View.VISIBLE);
        }
        if (reloadButton != null) {
            reloadButton.setVisibility(View.GONE);
        }
        if (descView != null) {
            descView.setText(emptyTextRes);
        }
        if (iconView != null) {
            iconView.setBackgroundResource(emptyIconRes);
        }
    }

    private void showNoNet() {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            descView.setVisibility(View.VISIBLE);
        }
        if (reloadButton != null) {
            reloadButton.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            descView.setText(noNetTextRes);
        }
        if (iconView != null) {
            iconView.setBackgroundResource(noNetIconRes);
        }
    }

    /**
     * The only state that sets the layout itself back to VISIBLE. It shows the spinner and hides
     * the icon, message and retry button.
     */
    private void showLoading() {
        setVisibility(View.VISIBLE);
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        if (descView != null) {
            descView.setVisibility(View.GONE);
        }
        if (reloadButton != null) {
            reloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; null turns retry taps into no-ops.
     */
    public final void setReloadOnclickListener(ReloadListener reloadOnclickListener) {
        this.reloadListener = reloadOnclickListener;
    }
}
