/*
 * Shows a list of PromotionInfo tags in a TagListView built in code. bindData casts the item to a
 * raw List, and bindTags sets the tags and the unshifted holder position.
 */
package brimeren;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.feed.views.TagListView;

import java.util.List;

public class TagListViewHolder extends FeedViewHolder {

    private TagListView tagListView;

    @Override
    public void bindData(Object item) {
        this.bindTags((List)item);
    }

    public static FeedViewHolder create(Context context, FeedActionHandler proxy) {
        return new TagListViewHolder(new TagListView(context), proxy);
    }

    private TagListViewHolder(@NonNull TagListView tagListView, FeedActionHandler proxy) {
        super(tagListView, proxy);
        this.tagListView = tagListView;
        // The handler goes to the view; the base holder does not keep it.
        this.tagListView.setProxy(proxy);
    }

    public void bindTags(List<PromotionInfo> tags) {
        super.bindData(tags);
        this.tagListView.setTags(tags);
        this.tagListView.setPosition(this.position);
    }

    @Override
    public void setSourceInfo(String fromSource, String container) {
        super.setSourceInfo(fromSource, container);
        // Source and container reach the view in a single call.
        this.tagListView.setSourceInfo(fromSource, container);
    }
}
