/*
 * Adds a 3dp gap to the right of every RecyclerView item except the last adapter item, so no gap
 * trails the row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RightSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public RightSpacingDecoration(Context context) {
        // At density 2 this is 6.5, truncated to 6px.
        this.spacing = AppUtils.dpToPx(context, 3);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos != parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing;
        }
    }
}
