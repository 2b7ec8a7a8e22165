/*
 * RecyclerView adapter that shows each available puzzle layout as a non-interactive preview filled
 * with the caller's bitmaps. setLayouts replaces both lists and refreshes the whole list. Each
 * bound item wires a click that reports the layout and its step to the registered listener. Item
 * views come from item_puzzle, whose SquarePuzzleView is looked up once per holder.
 */
package com.fennomex.camera.lite.puzzle;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.puzzle.lib.PuzzleLayout;
import com.fennomex.camera.lite.puzzle.lib.SquarePuzzleView;

import brimeren.BasePuzzleLayout;
import brimeren.PatternPuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayoutAdapter extends RecyclerView.Adapter {

    /**
     * Holds the previews to show and is replaced as a whole by setLayouts; if null is passed,
     * getItemCount reports 0 and nothing is bound.
     */
    private List<PuzzleLayout> layouts = new ArrayList<>();
    /**
     * Images placed into every preview; null or empty leaves the previews without pieces.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private OnLayoutClickListener listener;

    public void setLayouts(List<PuzzleLayout> layouts, List<Bitmap> bitmaps) {
        this.layouts = layouts;
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PuzzleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPuzzleViewHolder(parent, viewType);
    }

    public PuzzleViewHolder createPuzzleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false);
        return new PuzzleViewHolder(view);
    }

    /**
     * Draws inner and outer lines, disables touch so the item acts as a thumbnail, and sets the
     * layout on the view before any pieces are added.
     */
    public void bindItem(PuzzleViewHolder holder, final int position) {
        final PuzzleLayout layout = layouts.get(position);
        holder.puzzleView.setNeedDrawLine(true);
        holder.puzzleView.setNeedDrawOuterLine(true);
        holder.puzzleView.setTouchEnable(false);
        holder.puzzleView.setPuzzleLayout(layout);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // receives it; with none, clicks do nothing.
                if (listener != null) {
                    // Step stays 0 for layouts that are neither PatternPuzzleLayout nor
                    // BasePuzzleLayout; the pattern check runs first.
                    int step = 0;
                    if (layout instanceof PatternPuzzleLayout) {
                        PatternPuzzleLayout patternLayout = (PatternPuzzleLayout) layout;
                        step = patternLayout.getStep();
                    } else if (layout instanceof BasePuzzleLayout) {
                        BasePuzzleLayout basePuzzleLayout = (BasePuzzleLayout) layout;
                        step = basePuzzleLayout.getStep();
                    }

                    listener.onLayoutClick(layout, step);
                }
            }
        });
        if (bitmaps != null && !bitmaps.isEmpty()) {
            int size = bitmaps.size();
            int areaCount = layout.getAreaCount();
            // Repeat the bitmaps so that every area gets one when there are fewer bitmaps than areas
            if (areaCount > size) {
                for (int i = 0; i < areaCount; i++) {
                    holder.puzzleView.addPiece(bitmaps.get(i % size));
                }
            } else {
                holder.puzzleView.addPieces(bitmaps);
            }
        }
    }

    @Override
    public int getItemCount() {
        return layouts == null ? 0 : layouts.size();
    }

    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {

        SquarePuzzleView puzzleView;

        public PuzzleViewHolder(View itemView) {
            super(itemView);
            puzzleView = (SquarePuzzleView) itemView.findViewById(R.id.puzzle);
        }
    }


    /**
     * Receives the clicked layout and its step, which is 0 when the layout type carries none.
     */
    public interface OnLayoutClickListener {
        void onLayoutClick(PuzzleLayout puzzleLayout, int step);
    }
}
