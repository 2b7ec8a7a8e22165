/*
 * Draws up to three round avatars that overlap horizontally, each 22 dp wide and overlapping the
 * previous one by 8 dp. setAvatars copies the first three URLs and rebuilds the child views only
 * when their count changes. It then loads the reversed list into them with Glide. onMeasure sizes
 * the view exactly from the stored URL count and ignores the parent's constraints.
 */
package com.fennomex.camera.lite.square.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.CollectionUtils;
import com.fennomex.camera.lite.square.R;

import brimeren.ScreenMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ellalor.account.ui.component.widget.CircleImageView;

public class ProfilePictureAssembleView extends FrameLayout {

    private Context context;
    private int iconSize;
    private int overlap;
    private int borderWidth;
    private List<String> urls;

    public ProfilePictureAssembleView(Context context) {
        this(context, null);
    }

    public ProfilePictureAssembleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    private void initSizes(Context context) {
        this.context = context;

        iconSize = ScreenMetrics.dpToPx(context, 22);
        overlap = ScreenMetrics.dpToPx(context, 8);
        // Each circle gets a white border of this width.
        borderWidth = ScreenMetrics.dpToPx(context, 1);

        urls = new ArrayList<>();
    }

    public void setAvatars(List<String> list) {
        urls.clear();

        // A null or empty list removes all circles; with urls empty, onMeasure then gives zero
        // width.
        if (CollectionUtils.isEmpty(list)) {
            removeAllViews();
            return;
        }

        // The URLs are copied, so reversing below does not reorder the caller's list.
        if (list.size() > 3) {
            urls.addAll(list.subList(0, 3));
        } else {
            urls.addAll(list);
        }

        // Rebuild the overlapping avatar views only when their count changes
        boolean lengthDiff = getChildCount() != urls.size();
        if (lengthDiff) {
            removeAllViews();

            int marginLeft = 0;
            for (int i = 0; i < urls.size(); i++) {
                CircleImageView imageView = new CircleImageView(context, null);
                imageView.setBorderWidth(borderWidth);
                imageView.setBorderColor(Color.WHITE);
                LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
                layoutParams.leftMargin = marginLeft;
                addView(imageView, layoutParams);

                // Each margin steps by 22 − 8 = 14 dp, so three circles start at 0, 14 and 28 dp.
                marginLeft += (iconSize - overlap);
            }
            requestLayout();
        }

        // Later children draw over earlier ones, so after reversal the first URL lands in the
        // rightmost, topmost circle. Example: [a, b, c] puts c on the left and a on the right, on
        // top.
        Collections.reverse(urls);
        for (int i = 0; i < getChildCount(); i++) {
            if (i >= urls.size()) {
                break;
            }

            ImageView iconView = (ImageView) getChildAt(i);
            String url = urls.get(i);

            Glide.with(context).load(url).placeholder(R.drawable.profile_photo_place_holder)
                    .error(R.drawable.profile_photo_place_holder).dontAnimate().into(iconView);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (CollectionUtils.isEmpty(urls)) {
            width = 0;
        } else {
            // Example with three URLs, in dp: 3 × 22 − 2 × 8 = 50 wide, and the height is always
            // one icon.
            width = iconSize * urls.size() - (urls.size() - 1) * overlap;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
    }

}
