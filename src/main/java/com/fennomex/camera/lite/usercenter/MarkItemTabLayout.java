/*
 * A tab view with a title and a count badge, used by InfoFragment as each pager tab's custom view.
 * The title colour is switched between two fixed colours as tabs are selected, and setCount shows
 * or hides the badge. Child views are looked up once through findCachedViewById and kept in a map.
 */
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

public final class MarkItemTabLayout extends ConstraintLayout {
    public static final MarkItemTabLayout.Companion Companion = new MarkItemTabLayout.Companion(null);
    private HashMap viewCache;

    public final void highlightTitle() {
        // Sets a fixed colour value on the title. InfoFragment calls this for the selected tab and
        // resetTitleColor for the others.
        TextView title = (TextView)this.findCachedViewById(R.id.my_artifact_title);
        title.setTextColor(-25344);
    }

    public final void resetTitleColor() {
        TextView title = (TextView)this.findCachedViewById(R.id.my_artifact_title);
        title.setTextColor(-14540254);
    }

    public final void setTitle(CharSequence title) {
        TextView titleView = (TextView)this.findCachedViewById(R.id.my_artifact_title);
        titleView.setText(title);
    }

    public final void setCount(int count) {
        // Counts below 1, including negatives, hide the badge rather than showing zero. Otherwise
        // the formatted text is set first, then the badge is shown.
        if(count < 1) {
            TextView countView = (TextView)this.findCachedViewById(R.id.my_artifact_num);
            countView.setVisibility(View.GONE);
        } else {
            TextView countView = (TextView)this.findCachedViewById(R.id.my_artifact_num);
            // The count is shown in compact form produced by LikeCountFormatter.
            countView.setText(LikeCountFormatter.Companion.formatCompact(count));
            countView = (TextView)this.findCachedViewById(R.id.my_artifact_num);
            countView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up a child by id once and keeps it in a lazily created map. A null lookup result is
     * also stored, and because a null from get counts as a miss, that lookup is retried next time.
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
        // The layout is inflated straight into this view, so its children are searchable by
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_mark_item_tab, this);
        // This replaces any params from XML, though a parent may replace them again when adding
        // the view.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public MarkItemTabLayout(Context context) {
        // Mask 2 makes the defaults constructor replace the attribute set with null, so this ends
        // up calling the two-argument constructor with (context, null).
        this(context, null, 2, null);
    }

    // Applies the default value for the attribute set when bit 2 of the mask is set.
    public MarkItemTabLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
