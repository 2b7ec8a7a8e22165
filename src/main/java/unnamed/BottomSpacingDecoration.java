/*
 * Adds a gap under each RecyclerView item, 4dp normally and 94dp under the last adapter item, both
 * converted to pixels once at construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int lastItemSpacing;

    public BottomSpacingDecoration(Context context) {
        this.spacing = AppUtils.dpToPx(context, 4);
        this.lastItemSpacing = AppUtils.dpToPx(context, 94);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        outRect.bottom = spacing* 2;
        // At density 2 this gives 188px below the last item and 8px below the others.
        if (pos == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = lastItemSpacing;
        } else {
            outRect.bottom = spacing;
        }
    }
}
