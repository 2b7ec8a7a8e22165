/*
 * Shows a feed error: an icon loaded by Glide, a message, and a retry button whose click calls the
 * RefreshListener's onRefresh. When attached inside a RecyclerView, it waits for one layout pass.
 * It then stretches itself to fill the list height left below a leading banner carousel and tag
 * list. It skips the stretch when a content card is in the third visible slot.
 */
package com.fennomex.camera.lite.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.feed.R;
import com.fennomex.camera.lite.square.views.MomentCardView;

import brimeren.FeedErrorBean;
import brimeren.ItemCallback;
import brimeren.RefreshListener;

public class FeedErrorView extends FrameLayout implements View.OnClickListener, ItemCallback {
    private Context context;

    private ImageView iconView;
    private TextView descView;
    private TextView confirmView;

    private RefreshListener proxy;

    @Override
    public void onItemChanged(int position, Object data) {

    }

    public FeedErrorView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_error_view, this);
        // RecyclerView layout params are set up front so the view fits a RecyclerView parent: full
        // width, height from its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconView = findViewById(R.id.error_icon);
        descView = findViewById(R.id.error_desc);
        confirmView = findViewById(R.id.error_confirm);
    }


    public void bindError(FeedErrorBean error) {
        if (error == null) {
            return;
        }
        Glide.with(context).load(error.getErrImgUrl()).into(iconView);
        descView.setText(error.getErrMsg());
        // The retry button is hidden when the error cannot be retried, but the click listener is
        // attached either way.
        if (error.isCanRetry()) {
            confirmView.setVisibility(VISIBLE);
        } else {
            confirmView.setVisibility(GONE);
        }
        confirmView.setOnClickListener(this);
    }

    /**
     * 在GlobalLayout时候设置高度
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Under any other parent the height stays as laid out.
        if (getParent() instanceof RecyclerView) {
            final ViewGroup parent = (ViewGroup) getParent();
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so the height is adjusted only after the first
                    // layout pass following attachment.
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // 如果存第一个广告,banner + tag + ad >=3
                    int advHeight = 0;
                    // Only the first two visible children count toward advHeight, and only when
                    // each is a banner carousel or a tag list.
                    if (parent.getChildCount() > 0) {
                        View child = parent.getChildAt(0);
                        if (child instanceof FeedBannerCarouselView || child instanceof TagListView) {
                            advHeight += child.getMeasuredHeight();
                        }
                    }
                    if (parent.getChildCount() > 1) {
                        View child = parent.getChildAt(1);
                        if (child instanceof FeedBannerCarouselView || child instanceof TagListView) {
                            advHeight += child.getMeasuredHeight();
                        }
                    }
                    // A moment or material card in the third slot leaves the height untouched.
                    if (parent.getChildCount() > 2) {
                        View child = parent.getChildAt(2);
                        if (child instanceof MomentCardView || child instanceof MaterialCardView) {
                            return;
                        }
                    }
                    int currentHeight = getMeasuredHeight();
                    int maxHeight = parent.getMeasuredHeight() - advHeight;
                    // A 1600 px list with a 500 px banner and a 200 px tag list gives maxHeight
                    // 900. A 400 px error view grows to 900, and one already 900 or taller keeps
                    // its height.
                    if (maxHeight > currentHeight) {
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = maxHeight;
                        layoutParams.width = parent.getMeasuredWidth();
                        setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }


    public void setProxy(RefreshListener proxy) {
        this.proxy = proxy;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, the retry click does nothing.
        if (proxy != null) {
            proxy.onRefresh();
        }
    }
}
