/*
 * Runs the drawing step of the photo editor. The drawing view is built on the first show and then
 * kept. It fills the preview container and is handed to the brush list. Its listener turns
 * onVisibilityChanged into the undo button state and onLockChanged into the redo button state.
 * Each show resets the brush, pen, shape, strokes and transform before loading the photo, and
 * confirming sends the drawn-on bitmap to the EditCallback.
 */
package brimeren;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.graffiti.GraffitiListener;
import com.fennomex.camera.lite.graffiti.GraffitiParams;
import com.fennomex.camera.lite.graffiti.GraffitiView;
import com.fennomex.camera.lite.views.PaintBrushListView;

public class BrushPanel extends BaseEditPanel {

    /**
     * Created once with default values; only its mIsDrawableOutside flag is read here.
     */
    private GraffitiParams graffitiParams;

    FrameLayout previewContainer;
    PaintBrushListView brushControlView;
    private GraffitiView graffitiView;
    View rootView;

    @Override
    public void createView(ViewGroup container) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.edit_brush, container, false);
            container.addView(rootView);
            previewContainer = (FrameLayout) rootView.findViewById(R.id.brush_preview);
            brushControlView = (PaintBrushListView) rootView.findViewById(R.id.brush_control);
        }
    }

    @Override
    public void bindListeners() {
        brushControlView.setEditViewLevel2Listener(panelListener);
    }

    /**
     * Needs createView to have run first, since it uses previewContainer and brushControlView. The
     * view is made once and reused on later shows.
     */
    private void ensureGraffitiView() {
        if (graffitiParams == null) {
            graffitiParams = new GraffitiParams();
        }
        if (graffitiView == null) {
            graffitiView = new GraffitiView(context, new GraffitiListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    brushControlView.setUndoEnabled(visible);
                }

                @Override
                public void onLockChanged(boolean locked) {
                    brushControlView.setRedoEnabled(locked);
                }
            });
            graffitiView.setIsDrawableOutside(graffitiParams.mIsDrawableOutside);
            // A size of -1 by -1 is MATCH_PARENT on both sides, so the view fills the preview.
            previewContainer.addView(graffitiView, -1, -1);
            brushControlView.setGraffitiView(graffitiView);
            brushControlView.loadColors();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void applyBitmap(int moduleId, Bitmap bitmap) {
        ensureGraffitiView();
        brushControlView.loadColors();
        brushControlView.resetBrush();
        graffitiView.setPen(GraffitiView.PenType.HAND);
        graffitiView.setShape(GraffitiView.StrokeSettings.HAND_WRITE);
        // Strokes from the previous session are cleared before the new photo is set.
        graffitiView.clearPaths();
        // Reads the field rather than the parameter. show sets the field to the same bitmap just
        // before calling this.
        graffitiView.setImageBitmap(this.bitmap);
        graffitiView.resetTransform();
        graffitiView.refresh();
    }

    @Override
    public void onConfirm() {
        Bitmap bitmap = graffitiView.getGraffitiBitmap();
        callback.onModuleResult(getModuleId(), bitmap);
        PhotoEditStatisUtils.getInstance().addEffect("brush");
    }

    @Override
    public void onHide() {
        // The view is released but neither removed nor set to null, so ensureGraffitiView keeps it
        // for the next show.
        graffitiView.release();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getModuleId() {
        // Id 12 is the id this panel reports to EditCallback.
        return 12;
    }

    @Override
    public int getIconResId() {
        return cn.xprodev.cutcam.R.drawable.drawing;
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_brush;
    }
}
