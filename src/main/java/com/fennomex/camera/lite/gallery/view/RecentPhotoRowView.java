/*
 * A list row that shows a photo group in one of two layouts. bindPhotos fills up to three
 * SelectablePhotoView thumbnails from the group's first photos, and the first slot may instead
 * show a camera-capture tile or a promotion tile. bindGroup hides the thumbnails and shows a
 * header with the title, bucket name, item count and a group checkbox. Both bind methods store the
 * group and a GroupActionListener in shared fields. The header click handler and onCheckedChanged
 * later read those fields to report events. onFinishInflate must run before either bind method,
 * because it fills the view fields they use.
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

public class RecentPhotoRowView extends LinearLayout implements CompoundButton.OnCheckedChangeListener 
{

    @BindView(R.id.group_title)
    TextView headerView;

    @BindView(R.id.groupCheckBox)
    CheckBox groupCheckBox;

    @BindView(R.id.grouptag)
    TextView groupTag;
    @BindView(R.id.groupSource)
    TextView groupSrouce;
    @BindView(R.id.group_itemcount)
    TextView groupItemCount;

    @BindView(R.id.groupView)
    RelativeLayout groupView;

    /**
     * The three thumbnail slots in layout order; bindPhotos and setSelectState walk indices 0 to 2
     * over them.
     */
    @BindViews({R.id.selectable_photo1, R.id.selectable_photo2, R.id.selectable_photo3})
    List<SelectablePhotoView> selectablePhotoViews;

    /**
     * Group last passed to bindPhotos or bindGroup; null until one of them runs, and read at event
     * time by the header click handler and onCheckedChanged.
     */
    private PhotoGroup group = null;

    /**
     * Receiver for group click and checked events; while it is null, clicks are dropped and
     * onCheckedChanged leaves the group's checked flag unchanged.
     */
    private GroupActionListener listener = null;

    /**
     * Attached to the bucket-name text only when bindGroup runs without the checkbox; it reports
     * whichever group is bound when the click happens.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener != null){
               listener.onGroupClick(group);
            }
        }
    };

    /**
     * Callbacks the row raises for its bound group: a tap on the bucket name, or a toggle of the
     * group checkbox.
     */
    public interface GroupActionListener {
        void onGroupClick(PhotoGroup group);
        void onGroupCheckedChanged(PhotoGroup group, boolean checked);
    }

    public RecentPhotoRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields from the inflated children; both bind methods dereference
        // those fields, so they work only after inflation has finished.
        ButterKnife.bind(this);
    }

    /**
     * Holds the last value passed to setSelectState; the row itself does not read it back.
     */
    public boolean selectState = false;

    /**
     * 绑定本行的前三张图片，第一项可能是拍照入口或推广位
     */
    public void bindPhotos(PhotoGroup photoGroup, boolean showOnceCheckBox,
                           GroupActionListener groupActionListener, SelectablePhotoView.PhotoActionListener listener) {
        // Hides the group header so only the thumbnail slots show in this mode; bindGroup does the
        // opposite.
        groupView.setVisibility(GONE);
        this.listener = groupActionListener;
        group = photoGroup;
        groupCheckBox.setVisibility(showOnceCheckBox ? VISIBLE : GONE);
        // Walks all three slots even when the group has fewer photos, so every slot is set for
        // this bind. Example: with two photos, slots 0 and 1 show them and slot 2 becomes
        // INVISIBLE.
        for (int i = 0; i < 3; i++) 
        {
            // size >= i + 1 means index i exists; with a size of 1, only i == 0 passes.
            if (group.getPhotos().size() >= i + 1) 
            {
                AlbumItem item = group.getPhotos().get(i);
                if (i == 0) 
                {
                    // Camera entry: the slot shows a fixed camera drawable, centered on a solid
                    // background, instead of a loaded photo, and setPicture still receives the
                    // item.
                    if (TextUtils.equals(item.getMimeType(), "camera_icon_take_picture")) 
                    {
                        selectablePhotoViews.get(i).setVisibility(View.VISIBLE);
                        selectablePhotoViews.get(i).promotionDesc.setVisibility(View.GONE);
                        selectablePhotoViews.get(i).promotionAdView.setVisibility(View.GONE);
                        selectablePhotoViews.get(i).imageView.setImageDrawable(getResources().getDrawable(R.drawable.photo_camera));
                        selectablePhotoViews.get(i).imageView.setBackgroundColor(getResources().getColor(R.color.gallery_enter_camera_color));
                        selectablePhotoViews.get(i).imageView.setScaleType(ImageView.ScaleType.CENTER);
                        selectablePhotoViews.get(i).setPicture(item);
                    } else if (TextUtils.equals(item.getMimeType(), "launcher_promotion_mime_type")) {
                        selectablePhotoViews.get(i).setVisibility(View.VISIBLE);
                        selectablePhotoViews.get(i).promotionDesc.setVisibility(View.VISIBLE);
                        if (PromoUtils.isPackageInstalled(CameraApp.getGlobalContext(), PromoConfigLoader.getInstance().getLocalPromo().getPackageName())) {
                            selectablePhotoViews.get(i).promotionAdView.setVisibility(GONE);
                        } else {
                            selectablePhotoViews.get(i).promotionAdView.setVisibility(View.VISIBLE);
                        }
                        // Loads the promotion image through Glide with the application context,
                        // and uses the placeholder drawable both while loading and on error.
                        Glide.with(CameraApp.getGlobalContext())
                                .load(PromoUtils.getCurrentWrapper())
                                .placeholder(R.drawable.launcher_promotion_placeholder)
                                .error(R.drawable.launcher_promotion_placeholder).fitCenter().into(selectablePhotoViews.get(i).imageView);
                        selectablePhotoViews.get(i).setPicture(item);
                        selectablePhotoViews.get(i).promotionDesc.setText(PromoConfigLoader.getInstance().getLocalPromo().getLocalizedDescription());
                        selectablePhotoViews.get(i).selectionOverlay.setVisibility(GONE);
                    } else {
                        // An ordinary photo in the first slot hides both promotion views before
                        // setData, so they do not stay visible from an earlier camera or promotion
                        // bind.
                        selectablePhotoViews.get(i).setVisibility(View.VISIBLE);
                        selectablePhotoViews.get(i).promotionDesc.setVisibility(View.GONE);
                        selectablePhotoViews.get(i).promotionAdView.setVisibility(View.GONE);
                        selectablePhotoViews.get(i).setData(item);
                    }
                } else {
                    // Slots 1 and 2 are always treated as ordinary photos; only slot 0 is checked
                    // for the camera and promotion mime types.
                    selectablePhotoViews.get(i).setVisibility(View.VISIBLE);
                    selectablePhotoViews.get(i).promotionDesc.setVisibility(View.GONE);
                    selectablePhotoViews.get(i).promotionAdView.setVisibility(View.GONE);
                    selectablePhotoViews.get(i).setData(item);
                }
            } 
            else 
            {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots
                // keep their place in the row.
                selectablePhotoViews.get(i).setVisibility(INVISIBLE);
            }
            // Checkbox visibility follows showOnceCheckBox for every slot, empty ones included;
            // the next check then overrides it for the special first tiles.
            if(showOnceCheckBox)
            {
                selectablePhotoViews.get(i).showCheckBox();
            }
            else
            {
                selectablePhotoViews.get(i).hideCheckBox();
            }
            // isEmpty is checked first so get(0) is never called on an empty list.
            if (i == 0 && !group.getPhotos().isEmpty() && (TextUtils.equals(group.getPhotos().get(i).getMimeType(), "camera_icon_take_picture") || TextUtils.equals(group.getPhotos().get(i).getMimeType(), "launcher_promotion_mime_type"))) {
                ///拍照入口和推广位不显示勾选框
                selectablePhotoViews.get(i).hideCheckBox();
            }
            // Every slot gets the same photo listener, including empty slots.
            selectablePhotoViews.get(i).setListener(listener);
        }
    }

    public void bindGroup(PhotoGroup photoGroup, boolean showCheckBox,
                          GroupActionListener groupActionListener) {
        listener = groupActionListener;
        group = photoGroup;
        // Detaches the listener before setChecked, so restoring the stored state does not fire
        // onCheckedChanged and report it back as a user toggle.
        groupCheckBox.setOnCheckedChangeListener(null);
        groupCheckBox.setChecked(photoGroup.isChecked());

        // Reattached only after the state is set, so later user taps reach onCheckedChanged.
        groupCheckBox.setOnCheckedChangeListener(this);
        groupCheckBox.setVisibility(showCheckBox ? VISIBLE : GONE);
        // In checkbox mode the bucket name and tag are hidden and the name is not clickable;
        // otherwise, tapping the name reports onGroupClick.
        groupSrouce.setOnClickListener(showCheckBox ? null : clickListener);

        groupSrouce.setText(group.getBucketName());
        groupSrouce.setVisibility(showCheckBox ? GONE : VISIBLE);
        groupTag.setVisibility(showCheckBox ? GONE: VISIBLE);

        // Hides all three thumbnails, because this mode shows only the header.
        for(SelectablePhotoView photoView : selectablePhotoViews){
            photoView.setVisibility(GONE);
        }
        groupView.setVisibility(VISIBLE);
        headerView.setText(photoGroup.getTitle().toString());
        int count = photoGroup.getCount();
        // Uses the plural format for counts above 1 and the singular format otherwise, so 0 and 1
        // both use the singular string; a count of 5 formats the plural string with 5.
        String items = count > 1 ? String.format(getContext().getString(R.string.item_count_plural), count) : String.format(getContext().getString(R.string.item_count_singular), count);
        groupItemCount.setText(items);
    }

    /**
     * 设置本行所有图片的选择状态
     */
    public void setSelectState(boolean isSelected) {
        selectState = isSelected;
        // Pushes the state to all three slots, including hidden or empty ones.
        for(int i=0;i<3;i++){
            selectablePhotoViews.get(i).setSelectState(isSelected);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The group's checked flag is updated only while a listener is set; without one, the box
        // toggles on screen but the group keeps its old value.
        if(listener!=null){
            group.setChecked(b);
            listener.onGroupCheckedChanged(group,b);
        }
    }
}
