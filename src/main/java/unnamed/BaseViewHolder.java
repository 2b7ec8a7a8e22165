/*
 * Base for list holders: subclasses look up their views in initViews, fill them from an
 * AnalysisItem in bind, and can receive a click listener through setListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected AnalysisAdapter.ItemClickListener listener;

    BaseViewHolder(View itemView) {
        super(itemView);
        // Runs inside the super constructor, before subclass field initializers, so a subclass
        // field with its own initializer would overwrite what initViews set.
        initViews();//View 映射
    }

    public void setListener(AnalysisAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    protected View findView(@IdRes int resId) {
        return itemView.findViewById(resId);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    protected abstract void initViews();

    public abstract void bind(AnalysisItem item);//data 数据
}
