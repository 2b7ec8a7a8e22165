package com.fennomex.camera.lite.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;

import brimeren.AlbumItem;

/**
 * Grid cell of the multi-picker. A tap on the picture asks to preview it; in select mode a badge
 * in the corner shows the picture's place in the choice (empty when not chosen), and a tap on it
 * chooses or drops the picture. The item keeps this view as its tag, so a change of the order can
 * refresh the badge in place.
 */
public class CommonSelectablePhotoView extends FrameLayout {

    public interface SelectablePhotoListener {
        void onPhotoClick(AlbumItem photo);

        void onPhotoChecked(AlbumItem photo, boolean isChecked);

        void onPhotoDeselected(AlbumItem photo);
    }

    ImageView imageView;
    View selectionOverlay;
    TextView promotionAdView;
    TextView promotionDesc;
    private TextView selectIndexView;
    private AlbumItem picture;
    private SelectablePhotoListener listener;
    private boolean selectMode;

    public CommonSelectablePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.imageThumb);
        selectionOverlay = findViewById(R.id.selection_overlay);
        promotionAdView = findViewById(R.id.promotion_ad);
        promotionDesc = findViewById(R.id.promotion_desc);
        selectIndexView = findViewById(R.id.select_index);
        imageView.setOnClickListener(v -> {
            if (listener != null && picture != null) {
                listener.onPhotoClick(picture);
            }
        });
        selectIndexView.setOnClickListener(v -> {
            if (listener != null && picture != null) {
                listener.onPhotoChecked(picture, !picture.isSelected());
            }
        });
    }

    public void setListener(SelectablePhotoListener listener) {
        this.listener = listener;
    }

    /** Shows the picture and its choice. */
    public void setData(AlbumItem picture) {
        this.picture = picture;
        picture.setTag(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0);
        Glide.with(getContext().getApplicationContext())
                .load(picture.getPath())
                .centerCrop()
                .placeholder(R.drawable.image_background)
                .into(imageView);
        refresh();
    }

    /** Only swaps the item; the image is left as it is (camera and promotion tiles). */
    public void setPicture(AlbumItem picture) {
        this.picture = picture;
    }

    /** Shows the item's current choice again. */
    public void refresh() {
        boolean selected = picture != null && picture.isSelected();
        selectionOverlay.setVisibility(selected ? VISIBLE : GONE);
        selectIndexView.setSelected(selected);
        selectIndexView.setText(selected ? String.valueOf(picture.getSelectIndex()) : "");
        selectIndexView.setVisibility(selectMode ? VISIBLE : GONE);
    }

    public void enterSelectMode() {
        selectMode = true;
        selectIndexView.setVisibility(VISIBLE);
    }

    public void exitSelectMode() {
        selectMode = false;
        selectIndexView.setVisibility(GONE);
    }

    /** Insets the picture a little while its row is in select mode. */
    public void setSelectState(boolean select) {
        int padding = select ? getResources().getDimensionPixelSize(R.dimen.gallery_select_padding) : 0;
        setPadding(padding, padding, padding, padding);
    }
}
