package brimeren;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the materials of one group's horizontal row: a start margin before the first, a gap
 * after every one.
 */
public final class TopicResItemDecoration extends RecyclerView.ItemDecoration {
    private final int firstOffset;
    private final int itemOffset;

    public TopicResItemDecoration(Context context) {
        firstOffset = DensityUtils2.dpToPx(context, 16f);
        itemOffset = DensityUtils2.dpToPx(context, 8f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = firstOffset;
        }
        outRect.right = itemOffset;
    }
}
