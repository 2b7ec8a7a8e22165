/*
 * Builds a horizontal row of FeedTagView children, one for each PromotionInfo, each 120 by 48 dp.
 * setTags copies the current proxy, source and container into each child it creates. setSourceInfo
 * and setPosition push their values into children that already exist. A child gets the position
 * only from setPosition or setSourceInfo, so call setPosition after setTags, and call setProxy
 * before setTags for the children to get the proxy.
 */
package com.fennomex.camera.lite.feed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.feed.R;

import brimeren.ItemCallback;
import brimeren.TagClickListener;
import brimeren.ScreenMetrics;
import brimeren.PromotionInfo;

import java.util.List;

public class TagListView extends FrameLayout implements ItemCallback {

    private Context context;
    private LinearLayout tagContainer;
    /**
     * 4 dp between neighbouring tags and 16 dp at the two outer edges, converted once in
     * initViews.
     */
    private int smallMargin;
    private int largeMargin;
    private int tagHeight;
    private int tagWidth;

    private List<PromotionInfo> tags;
    private int position;
    private TagClickListener proxy;
    private String source;
    private String containerName;

    public TagListView(@NonNull Context context) {
        this(context, null);
    }

    public TagListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_tag_list_view, this);

        tagContainer = (LinearLayout) findViewById(R.id.tag_list_container);
        smallMargin = ScreenMetrics.dpToPx(context, 4f);
        largeMargin = ScreenMetrics.dpToPx(context, 16f);
        tagHeight = ScreenMetrics.dpToPx(context, 48F);
        tagWidth = ScreenMetrics.dpToPx(context, 120F);
    }

    public void setTags(List<PromotionInfo> tags) {
        // Returns early only for the same list instance, so changing a list's contents in place
        // and passing it again does not rebuild the tags.
        if (this.tags == tags) {
            return;
        }
        this.tags = tags;
        // Old tags are removed first, so a null or empty list leaves an empty row.
        tagContainer.removeAllViews();
        if (tags == null || tags.size() == 0) {
            return;
        }
        final int length = tags.size();
        for (int i = 0; i < length; i++) {
            PromotionInfo tag = tags.get(i);
            FeedTagView tagView = FeedTagView.create(context, tag);
            tagView.setProxy(this.proxy);
            tagView.setEntrance(this.source, this.containerName);

            // The first and last tags get the wider margin on the outer edge of the list.
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(tagWidth, tagHeight);
            // With three tags the margins are 16/4, 4/4 and 4/16 dp, which leaves 8 dp between
            // tags. A single tag takes the first branch and gets 16 on the left and 4 on the
            // right.
            if (i == 0) {
                tagParams.leftMargin = largeMargin;
                tagParams.rightMargin = smallMargin;
            } else if(i == length - 1) {
                tagParams.leftMargin = smallMargin;
                tagParams.rightMargin = largeMargin;
            } else {
                tagParams.leftMargin = smallMargin;
                tagParams.rightMargin = smallMargin;
            }

            tagContainer.addView(tagView, tagParams);
        }
    }

    public void setProxy(TagClickListener proxy) {
        this.proxy = proxy;
    }

    /**
     * Stores the values for tags created later and also updates every existing tag, including its
     * position.
     */
    public void setSourceInfo(String source, String container) {
        this.source = source;
        this.containerName = container;
        for (int idx = 0; idx < tagContainer.getChildCount(); idx++) {
            View child = tagContainer.getChildAt(idx);
            if (child instanceof FeedTagView) {
                FeedTagView tagView = (FeedTagView)child;
                tagView.setPosition(position);
                tagView.setEntrance(source, container);
            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
        for (int idx = 0; idx < tagContainer.getChildCount(); idx++) {
            View child = tagContainer.getChildAt(idx);
            if (child instanceof FeedTagView) {
                FeedTagView tagView = (FeedTagView)child;
                tagView.setPosition(position);
            }
        }
    }

    @Override
    public void onItemChanged(int command, Object arg) {

    }
}
