package brimeren;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the materials of one group's horizontal row: a gap after every one. The start margin is
 * the list's padding, so every tile is offered the same width.
 */
public final class TopicResItemDecoration extends RecyclerView.ItemDecoration {
    private final int itemOffset;

    public TopicResItemDecoration(Context context) {
        itemOffset = ScreenMetrics.dpToPx(context, 8f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = itemOffset;
    }
}
