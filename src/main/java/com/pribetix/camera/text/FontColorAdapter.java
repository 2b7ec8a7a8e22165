/*
 * RecyclerView adapter for a row of color swatches with single selection. setColors supplies the
 * color ints; each bound item paints its TextColorView with one color and shows as selected when
 * its position equals selectedIndex. A tap stores the tapped position, rebinds every item so the
 * old selection clears, and reports the color to the registered listener. selectColor lets a
 * caller preselect by color value; neither setter refreshes the list, so the caller must notify
 * the adapter.
 */
package com.pribetix.camera.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.pribetix.camera.text.widget.TextColorView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

public final class FontColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 means no swatch is selected, so no position matches it.
     */
    private int selectedIndex = -1;
    private ArrayList<Integer> colors;
    private FontColorAdapter.OnFontColorSelectListener listener;

    /**
     * The previously held list is cleared in place before the new one is stored, so a caller still
     * holding the old list sees it emptied.
     */
    public final void setColors(ArrayList<Integer> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        if (this.colors != null) {
            this.colors.clear();
        }

        this.colors = data;
    }

    /**
     * Scans from the start and keeps the first match. For colors [red, blue, red],
     * selectColor(red) sets index 0. No match, or an empty list, leaves the selection unchanged.
     */
    public final void selectColor(@ColorInt int color) {
        if (this.getItemCount() <= 0) {
            return;
        }

        if (this.colors == null) {
            Intrinsics.throwNpe();
        }

        int size = ((Collection) this.colors).size();
        for (int i = 0; i < size; i++) {
            Integer item = this.colors.get(i);
            if (item != null && item.intValue() == color) {
                this.selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_color_item_view, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…      false\n            )");
        return (RecyclerView.ViewHolder)(new FontColorAdapter.ColorViewHolder(view));
    }

    /**
     * Returns 0 for both a null and an empty list, so the adapter shows nothing until setColors
     * supplies data.
     */
    @Override
    public int getItemCount() {
        int isEmpty;
        if (this.colors != null) {
            if (((Collection)this.colors).isEmpty() == true) {
                isEmpty = 1;
            } else {
                isEmpty = 0;
            }

            if (isEmpty == 0) {
                return this.colors.size();
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof FontColorAdapter.ColorViewHolder) {
            Integer clickedColor = null;
            if (this.colors != null) {
                clickedColor = this.colors.get(position);
            }

            // A null entry skips painting, but the item still gets its selected state and click
            // handler.
            if (clickedColor != null) {
                int color = ((Number)clickedColor).intValue();
                TextColorView contentView = ((ColorViewHolder) holder).getColorView();
                if (contentView != null) {
                    contentView.setContentBackgroundColor(color);
                }
            }

            TextColorView colorView = ((FontColorAdapter.ColorViewHolder)holder).getColorView();
            if (colorView != null) {
                colorView.setSelected(selectedIndex == position);
            }

            final Integer selectedColor = clickedColor;
            View itemView = holder.itemView;
            // position is captured at bind time; notifyDataSetChanged rebinds every item, so each
            // handler is refreshed along with the selection.
            itemView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    selectedIndex = position;
                    notifyDataSetChanged();

                    // The listener is told only for a non-null color; a tap on a null entry still
                    // moves the selection.
                    if (selectedColor != null) {
                        int color = ((Number)selectedColor).intValue();
                        FontColorAdapter.OnFontColorSelectListener listener = FontColorAdapter.this.listener;
                        if (listener != null) {
                            listener.onColorSelected(color);
                        }
                    }

                }
            }));

        }

    }

    public final void setOnFontColorSelectListener(FontColorAdapter.OnFontColorSelectListener fontColorSelectListener) {
        Intrinsics.checkParameterIsNotNull(fontColorSelectListener, "fontColorSelectListener");
        this.listener = fontColorSelectListener;
    }

    public interface OnFontColorSelectListener {
        void onColorSelected(@ColorInt int color);
    }

    /**
     * Caches the swatch view found by id once per inflated item.
     */
    public static final class ColorViewHolder extends RecyclerView.ViewHolder {
        private TextColorView colorView;

        public final TextColorView getColorView() {
            return this.colorView;
        }

        public ColorViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.colorView = itemView.findViewById(R.id.tc_view);
        }
    }
}
