/*
 * Adds a selected, style-2 text tag to a sticker layout's tag view, after first making that view
 * visible and dismissable by touch. The three methods differ only in where the tag goes: the
 * centre of the layout, the centre of another view's size, or a fixed dp offset from the top-left.
 */
package brimeren;

import android.util.TypedValue;
import android.view.View;

import com.fennomex.camera.lite.edit.tag.TagData;
import com.fennomex.camera.lite.edit.tag.TagView;
import com.fennomex.camera.lite.sticker.StickerLayout;

public class TagHelper {

    public static void addTag(StickerLayout stickerLayout, String tag) {
        TagView tagView = stickerLayout.getTagView();
        tagView.setVisibility(View.VISIBLE);
        tagView.setOnTouchDismiss(true);
        float x = stickerLayout.getRight() - stickerLayout.getLeft();
        float y = stickerLayout.getBottom() - stickerLayout.getTop();
        // The width and height are truncated to int and halved with integer division, so a layout
        // 1081 px wide gives x = 540.
        x = 0 + (int) x / 2; // left offset
        y = 0 + (int) y / 2; // top offset
        TagData tagData = new TagData();
        tagData.setText(tag);
        tagData.setStyle(2);
        tagData.setX(x);
        tagData.setY(y);
        tagData.setLeft(true);
        tagData.setSelected(true);
        tagView.addTag(tagData);
    }

    public static void addTagToView(StickerLayout stickerLayout, View parent, String tag) {
        TagView tagView = stickerLayout.getTagView();
        tagView.setVisibility(View.VISIBLE);
        tagView.setOnTouchDismiss(true);
        // Only the parent's width and height are read; its left and top positions are not added to
        // x or y.
        float x = parent.getRight() - parent.getLeft();
        float y = parent.getBottom() - parent.getTop();
        x = 0 + (int) x / 2; // left offset
        y = 0 + (int) y / 2; // top offset
        TagData tagData = new TagData();
        tagData.setText(tag);
        tagData.setStyle(2);
        tagData.setX(x);
        tagData.setY(y);
        tagData.setLeft(true);
        tagData.setSelected(true);
        tagView.addTag(tagData);
    }

    public static void addTagAtOrigin(StickerLayout stickerLayout, String tag) {
        TagView tagView = stickerLayout.getTagView();
        tagView.setVisibility(View.VISIBLE);
        tagView.setOnTouchDismiss(true);
        int offset = 20;
        // 20dp is converted to pixels for the current density. At density 3 this is 60 px, so x =
        // 60 and y = 120.
        offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, stickerLayout.getContext().getResources().getDisplayMetrics());
        float x = offset;
        float y = offset * 2;
        TagData tagData = new TagData();
        tagData.setText(tag);
        tagData.setStyle(2);
        tagData.setX(x);
        tagData.setY(y);
        tagData.setLeft(true);
        tagData.setSelected(true);
        tagView.addTag(tagData);
    }
}
