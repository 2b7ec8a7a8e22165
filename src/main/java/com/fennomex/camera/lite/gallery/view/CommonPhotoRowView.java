/*
 * A grid row that shows either a group header or up to three photo tiles, depending on which bind
 * method last ran. bindHeader hides the tiles and shows the title. bindPhotos hides the header and
 * fills each tile from the group's first three photos, with special tiles for a camera shortcut
 * and a launcher promotion in the first slot. A change to the header checkbox writes the checked
 * state into the PhotoGroup and forwards it to GroupCheckListener.
 */
package com.fennomex.camera.lite.gallery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;

import brimeren.AlbumItem;
import brimeren.PhotoGroup;
import brimeren.PromoConfigLoader;
import brimeren.PromoUtils;

import java.util.List;

public class CommonPhotoRowView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * The group from the last bind call; onCheckedChanged writes the checked state into it.
     */
    private PhotoGroup group = null;
    private GroupCheckListener listener = null;

    @BindView(R.id.groupView)
    RelativeLayout groupView;
    @BindView(R.id.group_title)
    TextView headerView;
    @BindView(R.id.groupCheckBox)
    CheckBox groupCheckBox;
    @BindView(R.id.group_iamge)
    View group_iamge;

    /**
     * Written only by setSelectState, which also pushes the state to all three tiles.
     */
    public boolean selected = false;
    @BindViews({ R.id.selectable_photo1, R.id.selectable_photo2, R.id.selectable_photo3 })
    List<CommonSelectablePhotoView> selectablePhotoViews;

    public CommonPhotoRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views exist only after inflation finishes, so the fields are bound here.
        ButterKnife.bind(this);
    }

    public interface GroupCheckListener {
        void onGroupCheckedChanged(PhotoGroup g, boolean isChecked);
    }

    public void setSelectState(boolean state) {
        this.selected = state;
        // Assumes exactly three tiles, matching the three ids bound into selectablePhotoViews.
        for (int i = 0; i < 3; i++) {
            selectablePhotoViews.get(i).setSelectState(state);
        }
    }

    public void bindPhotos(PhotoGroup group, boolean isSelected, GroupCheckListener listener, CommonSelectablePhotoView.SelectablePhotoListener photoListener) {
        // The row is reused, so every call resets header, checkbox and image visibility before
        // filling the tiles.
        groupView.setVisibility(View.GONE);
        this.listener = listener;
        this.group = group;
        groupCheckBox.setVisibility(View.GONE);
        group_iamge.setVisibility(View.VISIBLE);
        int size = this.group.getPhotos().size();
        for (int i = 0; i < 3; i++) {
            // Slot i is filled only if the group has photo i. With 2 photos, slots 0 and 1 show,
            // and slot 2 goes INVISIBLE so it keeps its space in the row.
            if (size >= i + 1) {
                AlbumItem selectableItem = (AlbumItem) this.group.getPhotos().get(i);
                if (i == 0) {
                    // The camera tile shows a fixed drawable centered on a solid color instead of
                    // loading the item's image.
                    if (TextUtils.equals(selectableItem.getMimeType(), "camera_icon_take_picture")) {
                        selectablePhotoViews.get(i).setVisibility(View.VISIBLE);
                        selectablePhotoViews.get(i).promotionDesc.setVisibility(View.GONE);
                        selectablePhotoViews.get(i).promotionAdView.setVisibility(View.GONE);
                        selectablePhotoViews.get(i).imageView.setImageDrawable(getResources().getDrawable(R.drawable.photo_camera));
                        selectablePhotoViews.get(i).imageView.setBackgroundColor(getResources().getColor(R.color.gallery_enter_camera_color));
                        selectablePhotoViews.get(i).imageView.setScaleType(ImageView.ScaleType.CENTER);
                        selectablePhotoViews.get(i).setPicture(selectableItem);
                    } else if (TextUtils.equals(selectableItem.getMimeType(), "launcher_promotion_mime_type")) {
                        selectablePhotoViews.get(i).setVisibility(View.VISIBLE);
                        selectablePhotoViews.get(i).promotionDesc.setVisibility(View.VISIBLE);
                        // The promotion's ad badge is hidden when the promoted package is already
                        // installed.
                        if (PromoUtils.isPackageInstalled(CameraApp.getGlobalContext(), PromoConfigLoader.getInstance().getLocalPromo().getPackageName())) {
                            selectablePhotoViews.get(i).promotionAdView.setVisibility(View.GONE);
                        } else {
                            selectablePhotoViews.get(i).promotionAdView.setVisibility(View.VISIBLE);
                        }
                        // Glide shows the placeholder while loading and also if the load fails,
                        // fitting the image centered.
                        Glide.with(CameraApp.getGlobalContext())
                                .load(PromoUtils.getCurrentWrapper())
                                .placeholder(R.drawable.launcher_promotion_placeholder)
                                .error(R.drawable.launcher_promotion_placeholder)
                                .fitCenter()
                                .into(selectablePhotoViews.get(i).imageView);
                        selectablePhotoViews.get(i).setPicture(selectableItem);
                        selectablePhotoViews.get(i).promotionDesc.setText(PromoConfigLoader.getInstance().getLocalPromo().getLocalizedDescription());
                        // The promotion tile never shows the selection overlay.
                        selectablePhotoViews.get(i).selectionOverlay.setVisibility(View.GONE);
                    } else {
                        selectablePhotoViews.get(i).setVisibility(View.VISIBLE);
                        selectablePhotoViews.get(i).promotionDesc.setVisibility(View.GONE);
                        selectablePhotoViews.get(i).promotionAdView.setVisibility(View.GONE);
                        selectablePhotoViews.get(i).setData(selectableItem);
                    }
                } else {
                    selectablePhotoViews.get(i).setVisibility(View.VISIBLE);
                    selectablePhotoViews.get(i).promotionDesc.setVisibility(View.GONE);
                    selectablePhotoViews.get(i).promotionAdView.setVisibility(View.GONE);
                    selectablePhotoViews.get(i).setTag(null);
                    selectablePhotoViews.get(i).setData(selectableItem);
                }
            } else {
                selectablePhotoViews.get(i).setVisibility(View.INVISIBLE);
            }

            // Select mode is applied to every slot, including invisible ones, so tiles do not keep
            // a stale mode when reused.
            if (isSelected) {
                selectablePhotoViews.get(i).enterSelectMode();
            } else {
                selectablePhotoViews.get(i).exitSelectMode();
            }
            // the camera and promotion tiles are never selectable
            if (i == 0) {
                // Runs after the select-mode step so it overrides it for the first slot's special
                // tiles.
                if (TextUtils.equals(((AlbumItem) this.group.getPhotos().get(i)).getMimeType(), "launcher_promotion_mime_type")
                    || TextUtils.equals(((AlbumItem) this.group.getPhotos().get(i)).getMimeType(), "camera_icon_take_picture")) {
                    selectablePhotoViews.get(i).exitSelectMode();
                }
            }
            // The photo listener is set on all three tiles, even hidden ones.
            selectablePhotoViews.get(i).setListener(photoListener);
        }
    }

    public void bindHeader(PhotoGroup group, boolean isSelected, CommonPhotoRowView.GroupCheckListener listener) {
        // Reuses the same fields as bindPhotos, so whichever bind ran last decides the row's
        // layout and group.
        this.listener = listener;
        this.group = group;

        // The listener is detached while the stored checked state is restored, so a reused row
        // does not fire onCheckedChanged for the old group.
        groupCheckBox.setOnCheckedChangeListener(null);
        groupCheckBox.setChecked(this.group.isChecked());
        groupCheckBox.setOnCheckedChangeListener(this);
        groupCheckBox.setVisibility(View.GONE);

        for (CommonSelectablePhotoView v : selectablePhotoViews) {
            v.setVisibility(View.GONE);
        }
        groupView.setVisibility(View.VISIBLE);
        group_iamge.setVisibility(View.GONE);
        headerView.setText(group.getTitle().toString());
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no listener, the group's checked state is not written either.
        if (listener != null) {
            group.setChecked(isChecked);
            listener.onGroupCheckedChanged(group, isChecked);
        }
    }
}
