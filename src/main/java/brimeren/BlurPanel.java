/*
 * Runs the blur step of the photo editor. The control view reports the chosen blur shape, and the
 * panel passes it to the edit view. The edit view reports progress, which is shown as a percentage
 * label, and completion, which enables the control view's save button. Confirming reads the
 * blurred bitmap from the edit view and reports it to the EditCallback. Hiding frees the bitmaps
 * of both views.
 */
package brimeren;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.blur.BlurControlView;
import com.fennomex.camera.lite.blur.BlurEditView;
import com.fennomex.camera.lite.blur.BlurShapeProcessor;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;

public class BlurPanel extends BaseEditPanel
        implements BlurControlView.ControlListener
        , BlurEditView.EditListener {

    private BlurEditView blurEditView;
    private BlurControlView blurControlView;
    TextView progressText;
    private View rootView;

    @Override
    public void createView(ViewGroup container) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.edit_blur, container, false);
            container.addView(rootView);
            blurControlView = (BlurControlView) rootView.findViewById(R.id.blurControlView);
            blurEditView = (BlurEditView) rootView.findViewById(R.id.blurEditView);
            progressText = (TextView) rootView.findViewById(R.id.blurProgress);
            // The edit view reports progress and completion back to this panel.
            blurEditView.setListener(this);
        }
    }

    @Override
    public void bindListeners() {
        blurControlView.setEditViewLevel2Listener(panelListener);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onBlurItemChanged(BlurShapeProcessor processor) {
        blurEditView.setBlurItem(processor);
    }

    @Override
    public void onBlurApplied() {
        blurControlView.enableSaveButton();
    }

    @Override
    public void onBlurProgressChanged(boolean show, int progress) {
        if (show) {
            progressText.setVisibility(View.VISIBLE);
            // A progress value of 40 shows as 40%.
            progressText.setText(progress + "%");
        } else {
            progressText.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyBitmap(int moduleId, Bitmap bitmap) {
        // Registers this panel for shape changes again on every show, before the new photo is
        // loaded.
        blurControlView.setData(this);
        blurEditView.setBitmap(bitmap);
        // The label starts hidden and appears only when the edit view reports progress.
        progressText.setVisibility(View.GONE);
        progressText.invalidate();
    }

    @Override
    public void onHide() {
        blurEditView.releaseBitmap();
        blurControlView.recycleBitmaps();
    }

    @Override
    public void onConfirm() {
        Bitmap out = blurEditView.getBlurBitmap();
        // When there is no blur result, nothing is sent to the callback and no effect is logged.
        if (out != null) {
            bitmap = out;
            callback.onModuleResult(getModuleId(), bitmap);
            PhotoEditStatisUtils.getInstance().addEffect("blur");
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getModuleId() {
        // Id 7 is the id this panel reports to EditCallback.
        return 7;
    }

    @Override
    public int getIconResId() {
        return R.drawable.edit_blur;
    }

    @Override
    public int getTitleResId() {
        return R.string.blur;
    }
}
