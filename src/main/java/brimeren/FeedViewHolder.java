/*
 * Base RecyclerView holder for feed rows. Every hook is empty, so subclasses override bindData and
 * setSourceInfo and call super first.
 */
package brimeren;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FeedViewHolder<T>  extends RecyclerView.ViewHolder implements Recyclable {

    /**
     * The handler is not stored here; subclasses keep their own reference.
     */
    public FeedViewHolder(@NonNull View itemView, FeedActionHandler feedActionHandler) {
        super(itemView);
    }

    /**
     * Public and never assigned here; subclasses read it when binding.
     */
    public int position;


    public void bindProxy(FeedActionHandler proxy) {

    }

    public void setSourceInfo(String infoBean, String entrance) {

    }

    public void bindData(T t) {

    }

    @Override
    public void onRecycled() {

    }
}
