/*
 * Shows a FeedErrorBean in a FeedErrorView built in code. create() builds the view, the
 * constructor hands the view the action handler, and bindData casts the item and forwards it to
 * bindError.
 */
package brimeren;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.feed.views.FeedErrorView;

public class ErrorViewHolder extends FeedViewHolder {

    private FeedErrorView errorView;

    @Override
    public void bindData(Object item) {
        // An item of any other type throws ClassCastException here.
        bindError((FeedErrorBean)item);
    }

    public static ErrorViewHolder create(Context context, FeedActionHandler proxy) {
        return new ErrorViewHolder(new FeedErrorView(context), proxy);
    }

    private ErrorViewHolder(@NonNull FeedErrorView errorView, FeedActionHandler proxy) {
        super(errorView, proxy);
        this.errorView = errorView;
        this.errorView.setProxy(proxy);
    }

    public void bindError(FeedErrorBean bean) {
        super.bindData(bean);
        this.errorView.bindError(bean);
    }

}
