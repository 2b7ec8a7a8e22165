/*
 * Fills a grouped-image row for low-resolution images from a ScanResultItem and draws each
 * thumbnail cell through the three adapter callbacks. bind must run before any callback, because
 * each callback reads the groupItem that bind stores. The callbacks use the cell position as an
 * index into groupItem.items, load that image with Glide, and then set the cover, count, size or
 * deleted labels for the cell.
 */
package unnamed;

import android.view.View;

import com.bumptech.glide.Glide;
import com.velvatra.promotion.R;

import java.util.Locale;

public class LowResImageGroupHolder extends BaseMediaGroupHolder {
    private ScanResultItem groupItem;

    public LowResImageGroupHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(AnalysisItem item) {
        // An item of any other type leaves the row and the stored groupItem unchanged.
        if (item instanceof ScanResultItem) {
            groupItem = (ScanResultItem) item;
            titleView.setText(R.string.low_resolution_image_title);
            // State 1 hides the button and skips refilling the grid, so the adapter keeps whatever
            // states it held before.
            if (groupItem.state == 1) {
                buttonLayout.setVisibility(View.GONE);
            } else {
                buttonLayout.setVisibility(View.VISIBLE);
                // The empty message is shown after the button row was made visible and hides it
                // again, so an empty group shows only the message, while the adapter still gets an
                // empty state list.
                if (groupItem.items == null || groupItem.items.size() == 0) {
                    showEmptyMessage(R.string.disk_clean_empty_title);
                }
                imageAdapter.setItems(buildItemStates(groupItem.items));
            }
            // Runs in every state; for example, selectedSize 5,000,000 and ignoredSize 1,000,000
            // put the formatted size of 4,000,000 bytes on the button.
            buttonView.setText( itemView.getResources().getString(R.string.look_and_optimization, AppUtils.formatFileSize(groupItem.selectedSize - groupItem.ignoredSize)));
        }
    }

    @Override
    public void onPrimaryClick(int position, ImageAnalysisAdapter.ItemHolder itemHolder) {
        if (groupItem.items != null) {
            // The position indexes items directly, so it must be below items.size(); a null entry
            // leaves the cell untouched.
            ImageFileInfo mediaData = groupItem.items.get(position);
            if (mediaData != null) {
                Glide.with(getContext()).load(mediaData.path).placeholder(R.drawable.i_a_default_load_pic).dontAnimate().into(itemHolder.icon);
            }
        }
    }

    @Override
    public void onSecondaryClick(int position, ImageAnalysisAdapter.ItemHolder itemHolder) {
        if (groupItem.items != null) {
            ImageFileInfo mediaData = groupItem.items.get(position);
            if (mediaData != null) {
                Glide.with(getContext()).load(mediaData.path)
                        .placeholder(R.drawable.i_a_default_load_pic).dontAnimate().into(itemHolder.icon);
                int count = groupItem.items.size();
                // The count excludes the four shown cells, so 10 items give "+6"; Locale.US keeps
                // the digits ASCII.
                itemHolder.titleView.setText(String.format(Locale.US, "+%d", count - 4));
                itemHolder.coverView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCleanClick(int position, ImageAnalysisAdapter.ItemHolder itemHolder) {
        if (groupItem.items != null) {
            ImageFileInfo mediaData = groupItem.items.get(position);
            if (mediaData != null) {
                Glide.with(getContext()).load(groupItem.items.get(position).path)
                        .placeholder(R.drawable.i_a_default_load_pic).dontAnimate().into(itemHolder.icon);
                // Marks the cell as deleted by showing the label, the file size and the cover, and
                // hiding the title text.
                itemHolder.cleanView.setText(R.string.already_delete);
                itemHolder.cleanView.setVisibility(View.VISIBLE);
                itemHolder.sizeView.setText(AppUtils.formatFileSize(mediaData.size));
                itemHolder.sizeView.setVisibility(View.VISIBLE);
                itemHolder.coverView.setVisibility(View.VISIBLE);
                itemHolder.titleView.setVisibility(View.GONE);
            }
        }
    }
}
