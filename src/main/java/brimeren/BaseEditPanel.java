/*
 * Supplies the life cycle shared by the editor's panels. attach stores the context and builds the
 * views. show stores the photo, makes the view visible, binds listeners and hands the photo to
 * applyBitmap. hide hides the view, runs onHide and drops the photo. Subclasses supply the view,
 * listener, photo and confirm steps.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ToastUtils;

public abstract class BaseEditPanel implements EditPanel {

    protected Context context;
    protected EditCallback callback;
    protected boolean selected;
    /**
     * Given to each panel's controls: cancel reports onModuleCancel when a callback is set, and
     * confirm runs the subclass's onConfirm.
     */
    protected PanelListener panelListener = new PanelListener() {
        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onModuleCancel(getModuleId());
            }
        }

        @Override
        public void onConfirm() {
            BaseEditPanel.this.onConfirm();
        }
    };
    /**
     * Holds the photo set by show and cleared by hide; subclasses may replace it with their
     * result.
     */
    protected Bitmap bitmap;

    @Override
    public final void attach(Context context, ViewGroup container) {
        this.context = context;
        createView(container);
    }

    public abstract void createView(ViewGroup container);

    @Override
    public final void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getIconRes() {
        return getIconResId();
    }

    @Override
    public int getTitleRes() {
        return getTitleResId();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean select) {
        selected = select;
    }

    @Override
    public final void show(int moduleId, Bitmap bitmap) {
        // Stored before applyBitmap runs, so subclasses can read the field as well as the
        // parameter.
        this.bitmap = bitmap;
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        bindListeners();
        applyBitmap(moduleId, bitmap);
    }

    public abstract void bindListeners();

    public abstract void applyBitmap(int moduleId, Bitmap bitmap);

    @Override
    public final void hide() {
        View view = getView();
        // onHide runs only if the view was visible, so a repeated hide does not run the subclass's
        // release steps twice.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            onHide();
        }
        bitmap = null;
    }

    public abstract void onHide();

    public abstract void onConfirm();
    @Override
    public void onDestroy() {

    }

    public final void showLowMemoryWarning() {
        ToastUtils.show(context.getApplicationContext(), context.getString(R.string.low_memory_warning));
    }

    @Override
    public Bundle saveState(Bundle outState) {
        return outState;
    }
}
