/*
 * A small price badge that inflates goods_price_tag_layout and keeps a reference to its
 * coin_num_tv text view. setGoodsPrice either hides the whole badge or shows it with the number as
 * text.
 */
package com.fennomex.camera.lite.credit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.credit.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class GoodsPriceTagView extends FrameLayout {
    /**
     * Captured once in the constructor, so setGoodsPrice never performs a lookup.
     */
    private final TextView coinNumView;
    private HashMap viewCache;

    /**
     * Zero hides the whole tag. A non-zero price shows the tag and updates the text.
     */
    public final void setGoodsPrice(int price) {
        if (price == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            // Any non-zero value is shown as-is, so a negative price prints with its minus sign.
            this.coinNumView.setText((CharSequence) String.valueOf(price));
        }

    }

    /**
     * Bit 2 of the mask nulls attrs and bit 4 zeroes defStyleAttr; the one-argument constructor
     * passes 6 to apply both.
     */
    public GoodsPriceTagView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public GoodsPriceTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public GoodsPriceTagView(Context context) {
        this(context, null, 0, 6, null);
    }

    // Looks up a child view by id, caching the result.
    public View getCachedView(int id) {
        // Lazily created so the map exists only once a lookup happens; the constructor's lookup
        // creates it.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // Null results are stored but looked up again on the next call, because a null entry is
        // treated as missing.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public GoodsPriceTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        FrameLayout.inflate(context, R.layout.goods_price_tag_layout, (ViewGroup) this);
        // Must follow the inflate, since coin_num_tv exists only once the layout has been added to
        // this view.
        TextView coinNumTv = (TextView) this.getCachedView(R.id.coin_num_tv);
        Intrinsics.checkExpressionValueIsNotNull(coinNumTv, "coin_num_tv");
        this.coinNumView = coinNumTv;
    }
}
