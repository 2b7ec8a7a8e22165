/*
 * Card holder for the similar-image group. It sets the title and hides the button row when the
 * item's state is 1; otherwise it fills the thumbnail adapter and shows an empty message for an
 * empty list. The button text shows totalSize minus keptSize. The three callbacks receive a
 * thumbnail index and its view holder, load that image with Glide, then style the tile in
 * different ways.
 */
package unnamed;

import android.view.View;

import com.bumptech.glide.Glide;
import com.velvatra.promotion.R;

import java.util.Locale;

public class SimilarImageHolder extends BaseMediaGroupHolder {

    private SimilarItem item;

    public SimilarImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(AnalysisItem bean) {
        if(bean instanceof SimilarItem){
            item = (SimilarItem)bean;
            titleView.setText(R.string.similar_image_title);

            // State 1 hides the buttons and leaves the adapter untouched; any other state,
            // including the 2 set by the controller, shows them.
            if(item.state == 1) {
                buttonLayout.setVisibility(View.GONE);
            }else{
                buttonLayout.setVisibility(View.VISIBLE);
                if(item.images == null || item.images.size() == 0){
                    showEmptyMessage(R.string.disk_clean_empty_title);
                }

                imageAdapter.setItems(buildItemStates(item.images));
            }
            String text = itemView.getResources().getString(R.string.look_and_optimization, AppUtils.formatFileSize(item.totalSize - item.keptSize));
            buttonView.setText(text);
        }
    }

    @Override
    public void onPrimaryClick(int i, ImageAnalysisAdapter.ItemHolder vh) {
        // item is assigned only in bind, so these callbacks expect bind to have run with a
        // SimilarItem first.
        if(item.images != null) {
            ImageFileInfo bean = item.images.get(i);
            if(bean != null) {
                Glide.with(getContext()).load(bean.path)
                        .placeholder(R.drawable.i_a_default_load_pic)
                        .dontAnimate()
                        .into(vh.icon);
            }
        }
    }

    @Override
    public void onSecondaryClick(int i, ImageAnalysisAdapter.ItemHolder vh) {
        if(item.images != null) {
            ImageFileInfo bean = item.images.get(i);
            if(bean != null) {
                Glide.with(getContext()).load(bean.path)
                        .placeholder(R.drawable.i_a_default_load_pic)
                        .dontAnimate()
                        .into(vh.icon);

                // The overlay counts images beyond the first four; for example, 10 images give +6.
                int repeatSize = item.images.size() - 4;
                String title = String.format(Locale.US, "+%d", repeatSize);
                vh.titleView.setText(title);
                vh.coverView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCleanClick(int i, ImageAnalysisAdapter.ItemHolder vh) {
        if(item.images != null) {
            ImageFileInfo bean = item.images.get(i);
            if (bean != null) {
                Glide.with(getContext()).load(bean.path)
                        .placeholder(R.drawable.i_a_default_load_pic)
                        .dontAnimate()
                        .into(vh.icon);

                // Marks the tile as deleted and shows the file's size in place of its title.
                vh.cleanView.setText(R.string.already_delete);
                vh.cleanView.setVisibility(View.VISIBLE);
                vh.sizeView.setText(AppUtils.formatFileSize(bean.size));
                vh.coverView.setVisibility(View.VISIBLE);
                vh.sizeView.setVisibility(View.VISIBLE);
                vh.titleView.setVisibility(View.GONE);
            }
        }
    }
}
