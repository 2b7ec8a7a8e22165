/*
 * A row view for one purchasable item: the three-argument constructor inflates goods_view_layout
 * into this layout, and showGoods then fills title, price, an optional best-value badge and a
 * background reflecting selection. Child views are looked up through getCachedView, which keeps
 * each lookup in a lazily created map.
 */
package com.fennomex.camera.lite.credit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.credit.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class GoodsItemView extends RelativeLayout {
    /**
     * Created on first lookup; maps each view id to the child found for it.
     */
    private HashMap viewCache;

    /**
     * Applies default arguments by bit mask: bit 2 replaces attrs with null and bit 4 replaces
     * defStyleAttr with 0. For example the one-argument constructor passes mask 6, so both
     * defaults apply.
     */
    public GoodsItemView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Also makes the row visible, so a hidden row reappears on its next call; price and period
     * must be non-null.
     */
    public final void showGoods(String price, String goodsValidityPeriod, boolean showBestValue, boolean selected) {
        Intrinsics.checkParameterIsNotNull(price, "price");
        Intrinsics.checkParameterIsNotNull(goodsValidityPeriod, "goodsValidityPeriod");
        this.setVisibility(View.VISIBLE);
        TextView textView = (TextView) this.getCachedView(R.id.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_title");
        textView.setText((CharSequence) goodsValidityPeriod);
        textView = (TextView) this.getCachedView(R.id.tv_price);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_price");
        textView.setText((CharSequence) price);
        if (showBestValue) {
            textView = (TextView) this.getCachedView(R.id.tv_best_value);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_best_value");
            textView.setVisibility(View.VISIBLE);
        } else {
            textView = (TextView) this.getCachedView(R.id.tv_best_value);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_best_value");
            textView.setVisibility(View.GONE);
        }

        // A selected row uses subscription_normal_background and any other uses goods_pressed_bg,
        // so calling this again restyles the row each time.
        if (selected) {
            LinearLayout container = (LinearLayout) this.getCachedView(R.id.ll_container);
            Intrinsics.checkExpressionValueIsNotNull(container, "ll_container");
            Context context = this.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            container.setBackground(context.getResources().getDrawable(R.drawable.subscription_normal_background));
        } else {
            LinearLayout container = (LinearLayout) this.getCachedView(R.id.ll_container);
            Intrinsics.checkExpressionValueIsNotNull(container, "ll_container");
            Context context = this.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            container.setBackground(context.getResources().getDrawable(R.drawable.goods_pressed_bg));
        }

    }

    public GoodsItemView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and defaults only defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public GoodsItemView(Context context) {
        this(context, null, 0, 6, null);
    }

    // Looks up a child view by id, caching the result.
    public View getCachedView(int id) {
        // The map is made lazily so rows that never look up a child allocate none.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The id is autoboxed as the map key, so each distinct id gets its own entry.
        View view = (View) this.viewCache.get(id);
        // A null entry, whether never looked up or a stored failed lookup, triggers a fresh
        // findViewById, so a missing child is searched for again each time.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public GoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The layout is inflated into this view itself, so its children are found by this view's
        // findViewById and the cache above.
        LayoutInflater inflater = LayoutInflater.from((Context) context);
        inflater.inflate(R.layout.goods_view_layout, (ViewGroup) this);
    }
}
