/*
 * RecyclerView adapter for the child items of one page, which is fixed by the position passed at
 * construction. Creating, binding and counting items, and click handling, are all delegated to a
 * DisplayChildListener that must be set through setListener.
 */
package com.fennomex.camera.lite.puzzle.edit;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.puzzle.PuzzleSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DisplayChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion(null);
    private static final boolean logEnabled;
    /**
     * Page index passed unchanged to every listener call, alongside the child index.
     */
    private final int position;
    private DisplayChildListener listener;

    public DisplayChildAdapter(int position) {
        this.position = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // A missing listener here throws. Since getItemCount returns 0 without one, this only
        // happens if the listener is cleared after items were counted.
        DisplayChildListener displayChildListener = listener;
        if (displayChildListener == null) {
            Intrinsics.throwNpe();
        }
        return displayChildListener.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int childrenIndex) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (listener != null) {
            DisplayChildListener listener = this.listener;
            if (listener != null) {
                listener.bindItem(position, childrenIndex, holder);
            }
        }

        // The click reports the child index given at bind time and looks the listener up when
        // clicked, so a listener swapped in later receives it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DisplayChildListener listener = DisplayChildAdapter.this.listener;
                if (listener != null) {
                    listener.onItemSelected(position, childrenIndex);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        DisplayChildListener displayChildListener = listener;
        if (displayChildListener == null) {
            return 0;
        }
        // The count comes from the listener for this page; the debug log never fires while
        // PuzzleSettings keeps its flag false.
        int childContentCount = displayChildListener.getChildCount(position);

        if (logEnabled) {
            Log.d("DisplayChildAdapter", "childContentCount:" + childContentCount);
        }
        return childContentCount;
    }

    public final void setListener(DisplayChildListener listener) {
        this.listener = listener;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        logEnabled = PuzzleSettings.Companion.isDebug();
    }
}
