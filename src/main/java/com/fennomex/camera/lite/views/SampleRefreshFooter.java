package com.fennomex.camera.lite.views;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * The load-more footer of the paged lists: the spinning refresh row of {@link LoadMoreView}.
 */
public class SampleRefreshFooter extends LoadMoreView implements RefreshFooter {

    public SampleRefreshFooter(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
