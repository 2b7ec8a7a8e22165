/*
 * Shared base for list rows that show a group of image files as a four-column thumbnail grid, with
 * a title, an action button row and an empty-state message. initViews finds the views, attaches an
 * ImageAnalysisAdapter that gets this holder as its item-action listener, and makes the whole row
 * clickable. Subclasses bind their data by passing buildItemStates output to that adapter.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.promotion.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaGroupHolder extends BaseViewHolder implements ImageAnalysisAdapter.OnItemActionListener {
    private TextView emptyTitleView;
    protected ImageAnalysisAdapter imageAdapter;
    protected View buttonLayout;
    protected RecyclerView childRecyclerView;
    protected TextView titleView;
    protected TextView buttonView;

    BaseMediaGroupHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        buttonView = (TextView) findView(R.id.tv_button);
        buttonLayout = findView(R.id.ll_button_layout);
        childRecyclerView = (RecyclerView) findView(R.id.recy_chile_view);
        emptyTitleView = (TextView) findView(R.id.rl_empty_title);
        // Passing this holder ties the adapter's item actions to the subclass's onPrimaryClick,
        // onSecondaryClick and onCleanClick.
        imageAdapter = new ImageAnalysisAdapter(itemView.getContext(), this);
        // Four columns match the at most four cells that buildItemStates produces, so a group fits
        // on one grid row.
        childRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        childRecyclerView.addItemDecoration(new RightSpacingDecoration(itemView.getContext()));
        childRecyclerView.setAdapter(imageAdapter);
        setItemClickListener();
    }

    private void setItemClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position reported is the row's position in the outer list, and clicks
                    // are dropped while no listener is set.
                    listener.onItemClick(v, getLayoutPosition());
                }
            }
        });
    }

    /**
     * Both the grid and the button row are hidden here and nothing in this class shows them again,
     * so a later bind must restore their visibility itself.
     */
    protected void showEmptyMessage(@StringRes int message) {
        emptyTitleView.setText(message);
        emptyTitleView.setVisibility(View.VISIBLE);
        childRecyclerView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
    }

    // Up to four cells: with more than four items, the first three are shown and the fourth is a "more" cell
    protected List<ItemState> buildItemStates(List<ImageFileInfo> items) {
        // A null list counts as empty and yields an empty state list.
        int n = items == null ? 0 : items.size();
        List<ItemState> itemStates = new ArrayList<>(n);
        if (n > 4) {
            for (int i = 0; i < 3; i++) {
                // Each file is checked on disk when the states are built: an existing file gets
                // state 1 and a missing one gets state 3.
                if (new File(items.get(i).path).exists()) {
                    itemStates.add(new ItemState(1));
                } else {
                    itemStates.add(new ItemState(3));
                }
            }
            // The last cell gets state 2 whether or not its file exists; for example, 7 items give
            // three checked states plus this one, four in all.
            itemStates.add(new ItemState(2));

        } else {
            // With four or fewer items, each item gets its own checked cell, so 0 items give an
            // empty list.
            for (int i = 0; i < n; i++) {
                if (new File(items.get(i).path).exists()) {
                    itemStates.add(new ItemState(1));
                } else {
                    itemStates.add(new ItemState(3));
                }
            }
        }
        return itemStates;
    }
}
