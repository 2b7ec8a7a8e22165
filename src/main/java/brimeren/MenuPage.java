package brimeren;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One page of the cutout editor's menus: a tab, a tool panel, a layer. It builds its view once
 * from getLayoutId and initView, and keeps the menu item it stands for and its listener (the
 * OperationPanel the board registered for that item). The show, hide, commit and cancel hooks do
 * nothing unless a page needs them.
 */
public abstract class MenuPage {
    protected View rootView;
    protected MenuItem menuItem;
    private Object data;

    public abstract int getLayoutId();

    /** Finds the page's views in rootView; runs once, after the first inflate. */
    public abstract void initView();

    /** The page's view, inflated on the first call and kept; onShow runs on every call. */
    public View createView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null, false);
            initView();
        }
        onShow();
        return rootView;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /** The page's listener. */
    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** Gives the page the panel the board registered for its menu item. */
    public void setOperationPanel(OperationPanel panel) {
        setData(panel);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /** The page's view has been laid out in its place. */
    public void onLayoutReady() {
    }

    public void onCommit() {
    }

    public void onCancel() {
    }

    public void release() {
    }
}
