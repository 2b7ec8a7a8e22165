package com.fennomex.camera.lite.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennomex.camera.lite.R;

import brimeren.LikeCountFormatter;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

/**
 * Tab header with a title and an optional count badge. It inflates its own layout and fills its
 * parent.
 */
public final class MarkItemTabLayout extends ConstraintLayout {
    public static final MarkItemTabLayout.Companion Companion = new MarkItemTabLayout.Companion((DefaultConstructorMarker)null);
    private HashMap viewCache;

    public final void highlightTitle() {
        TextView title = (TextView)this.findCachedViewById(R.id.my_artifact_title);
        // Called when the tab is selected. resetTitleColor restores the normal color.
        title.setTextColor(-25344);
    }

    public final void resetTitleColor() {
        TextView title = (TextView)this.findCachedViewById(R.id.my_artifact_title);
        title.setTextColor(-14540254);
    }

    public final void setTitle(CharSequence title) {
        TextView text = (TextView)this.findCachedViewById(R.id.my_artifact_title);
        text.setText(title);
    }

    public final void setCount(int count) {
        // Counts below 1, including negatives, hide the badge (8 is View.GONE) rather than showing
        // zero. Otherwise the formatted text is set first, then the badge is shown (0 is
        // View.VISIBLE).
        if(count < 1) {
            TextView text = (TextView)this.findCachedViewById(R.id.my_artifact_num);
            text.setVisibility(8);
        } else {
            TextView count1 = (TextView)this.findCachedViewById(R.id.my_artifact_num);
            count1.setText((CharSequence)LikeCountFormatter.Companion.formatCompact(count));
            count1 = (TextView)this.findCachedViewById(R.id.my_artifact_num);
            count1.setVisibility(0);
        }

    }

    /**
     * Lookups are cached by id. A null result is stored but still reads as a miss, so an id absent
     * from the layout is searched again on every call.
     */
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public MarkItemTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.layout_mark_item_tab, (ViewGroup)this);
        // -1 is MATCH_PARENT for both sizes. This replaces any params from XML, though a parent
        // may replace them again when adding the view.
        this.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    }

    public MarkItemTabLayout(Context context) {
        this(context, (AttributeSet)null, 2, (DefaultConstructorMarker)null);
    }

    // Applies the default value for the attribute set when bit 2 of the mask is set.
    public MarkItemTabLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet)null : attributeSet);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
