/*
 * Shows the chosen pictures in a four-column grid that does not scroll, under a title that reports
 * how many are picked. Callers push a list of picture paths through setPicList; the adapter
 * renders it and calls back here for add, delete, tap and long-press actions. After each list
 * change, refreshCount counts the real pictures, meaning the list minus any "#more_tab" entries.
 * Only when that count differs from the last one does it notify the ChangedListener and rewrite
 * the title. Add and delete taps also log a stats event tagged with fromSource.
 */
package com.fennomex.camera.lite.materialugc.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.materialugc.PicPreviewAdapter;
import com.fennomex.camera.lite.materialugc.PicSpacingDecoration;
import com.fennomex.camera.lite.materialugc.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import brimeren.StatsReporter;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Custom view, chosen picture preview list.
 */

public final class MaterialPicPreview extends LinearLayout implements PicPreviewAdapter.PicActionListener {
    private TextView titleView;
    private RecyclerView recyclerView;
    private final PicPreviewAdapter adapter;
    /**
     * Last count seen; refreshCount compares against it so the listener hears only real changes.
     */
    private int picCount;
    private String fromSource;
    private ChangedListener changedListener;
    public static final MaterialPicPreview.Companion Companion = new MaterialPicPreview.Companion(null);

    public final MaterialPicPreview.ChangedListener getChangedListener() {
        return this.changedListener;
    }

    public final void setChangedListener(MaterialPicPreview.ChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public final String getFromSource() {
        return this.fromSource;
    }

    public final void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    private final void updateTitle(int count) {
        StringBuilder builder = (new StringBuilder()).append("* ");
        String formatted;
        // With no pictures, the format argument is a tip string; otherwise it is a count out of
        // ten, so 3 pictures puts "3/10" into the same format.
        if(count == 0) {
            String format = this.getResources().getString(R.string.mugc_upload_page_select_pic_title);
            Intrinsics.checkExpressionValueIsNotNull(format, "resources.getString(R.st…ad_page_select_pic_title)");
            Object[] args = new Object[]{this.getResources().getString(R.string.mugc_upload_page_select_pic_tip)};
            formatted = String.format(format, Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
        } else {
            String format = this.getResources().getString(R.string.mugc_upload_page_select_pic_title);
            Intrinsics.checkExpressionValueIsNotNull(format, "resources.getString(R.st…ad_page_select_pic_title)");
            Object[] args = new Object[]{count + "/10"};
            formatted = String.format(format, Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
        }

        String title = builder.append(formatted).toString();
        SpannableString spannable = new SpannableString(title);
        // highlight the leading "*" marker
        int starIndex = StringsKt.indexOf(title, "*", 0, false);
        // Colors only the leading "*" with the same fixed ARGB value that CategoryChooseView uses.
        spannable.setSpan(new ForegroundColorSpan(-44772), starIndex, starIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView titleView = this.titleView;
        if(titleView != null) {
            titleView.setText(spannable);
        }

    }

    /**
     * refreshCount runs after the adapter has the new list, so the count and title reflect the new
     * content.
     */
    public final void setPicList(List<String> picList) {
        PicPreviewAdapter adapter = this.adapter;
        if(adapter != null) {
            adapter.setPicList(picList);
        }

        this.refreshCount();
    }

    @Override
    public void onDeleteClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        String source = this.fromSource;
        String action = "delete";
        StatsReporter.logEvent("material_upload_page", source, action);
        RecyclerView recyclerView = this.recyclerView;
        Integer position;
        if(recyclerView != null) {
            // getChildAdapterPosition returns a negative value when the view is not a bound child,
            // and the check below then skips removal.
            position = Integer.valueOf(recyclerView.getChildAdapterPosition(view));
        } else {
            position = null;
        }

        // With no recyclerView, position stays null and nothing is removed or recounted.
        if(position != null && position.intValue() >= 0) {
            PicPreviewAdapter adapter = this.adapter;
            if(adapter != null) {
                adapter.removeAt(position.intValue());
            }

            this.refreshCount();
        }

    }

    @Override
    public void onAddClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        String source = this.fromSource;
        String action = "add";
        StatsReporter.logEvent("material_upload_page", source, action);
        MaterialPicPreview.ChangedListener listener = this.changedListener;
        if(listener != null) {
            // Adding is left to the listener; this view only forwards the tap.
            listener.onAddClick();
        }

    }

    @Override
    public void onPicClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
    }

    @Override
    public void onPicLongClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
    }

    /**
     * Returns a new list built from the adapter's list with each "#more_tab" entry removed, so [a,
     * b, "#more_tab"] gives [a, b]. Removal goes through the iterator, so the loop can change the
     * list safely.
     */
    public final ArrayList<String> getFinalPicList() {
        ArrayList<String> finalList = new ArrayList<>();
        PicPreviewAdapter adapter = this.adapter;
        if(adapter != null) {
            finalList.addAll(adapter.getPicList());
        }

        Iterator<String> iterator = finalList.iterator();
        Intrinsics.checkExpressionValueIsNotNull(iterator, "finalList.iterator()");

        // drop the "add more" placeholder entry
        while(iterator.hasNext()) {
            if(Intrinsics.areEqual(iterator.next(), "#more_tab")) {
                iterator.remove();
            }
        }

        return finalList;
    }

    private final void refreshCount() {
        int size = this.getFinalPicList().size();
        // picCount starts at 0, so the constructor's empty list fires no callback and keeps the
        // title set by updateTitle(0).
        if(this.picCount != size) {
            MaterialPicPreview.ChangedListener listener = this.changedListener;
            if(listener != null) {
                listener.onCountChanged(size);
            }

            this.updateTitle(size);
        }

        this.picCount = size;
    }

    public MaterialPicPreview(Context context) {
        // Passes mask 2, so attrs becomes null.
        this(context, null, 2, null);
    }

    public MaterialPicPreview(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public MaterialPicPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater.from(context).inflate(R.layout.mugc_layout_pic_preview_list, this);
        // Vertical, so the title sits above the grid.
        this.setOrientation(LinearLayout.VERTICAL);
        this.titleView = (TextView)this.findViewById(R.id.select_pic_preview_title);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.select_pic_preview);
        // Four columns, with vertical scrolling turned off so the grid does not scroll by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        RecyclerView recyclerView = this.recyclerView;
        if(recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }

        PicPreviewAdapter pictureAdapter = new PicPreviewAdapter();
        // The listener is set before the adapter is attached, so its callbacks reach this view.
        pictureAdapter.setActionListener(this);
        this.adapter = pictureAdapter;
        recyclerView = this.recyclerView;
        if(recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }

        recyclerView = this.recyclerView;
        if(recyclerView != null) {
            recyclerView.addItemDecoration(new PicSpacingDecoration());
        }

        // The title is set here because setPicList with an empty list leaves the count at 0, and
        // refreshCount then skips updateTitle.
        this.updateTitle(0);
        List<String> emptyList = new ArrayList<String>();
        this.setPicList(emptyList);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public interface ChangedListener {
        void onCountChanged(int count);

        void onAddClick();
    }
}
