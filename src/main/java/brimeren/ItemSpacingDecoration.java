package brimeren;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing for two columns: a doubled top gap on the first row, a bottom gap on every item,
 * and half the gap on each item's inner side.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean includeEdge;

    public ItemSpacingDecoration(int spacing , boolean includeEdge){
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    /**
     * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
     * the number of pixels that the item view should be inset by, similar to padding or margin.
     * The default implementation sets the bounds of outRect to 0 and returns.
     *
     * <p>
     * If this ItemDecoration does not affect the positioning of item views, it should set
     * all four fields of <code>outRect</code> (left, top, right, bottom) to zero
     * before returning.
     *
     * <p>
     * If you need to access Adapter for additional data, you can call
     * {@link RecyclerView#getChildAdapterPosition(View)} to get the adapter position of the
     * View.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // In two columns, positions 0 and 1 make up the first row; with spacing 4 their top inset
        // is 8.
        if (pos == 0 || pos == 1) {
            outRect.top = spacing * 2;
        }
        outRect.bottom = spacing;
        // With includeEdge, even positions (left column) get a right inset and odd positions a
        // left one; false swaps them. With spacing 4, each side gets 4 / 2 = 2, giving a gap of 4.
        // An odd spacing loses a pixel to integer division.
        boolean atTwo = pos % 2== 0;
        if (!this.includeEdge) {
            atTwo = !atTwo;
        }
        if (atTwo) {
            outRect.right = this.spacing / 2;
        } else {
            outRect.left = this.spacing / 2;
        }
    }
}
