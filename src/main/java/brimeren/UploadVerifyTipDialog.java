/*
 * Displays a centred, full-width confirm/cancel prompt and reports the choice to a
 * VerifyActionListener. The constructor inflates the layout, sizes the window and wires both
 * buttons to onClick. onClick forwards the choice to the listener and dismisses the dialog through
 * DialogHelper.
 */
package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickFilter;

public class UploadVerifyTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; with no listener set, the buttons only dismiss the dialog.
     */
    private VerifyActionListener listener;

    public UploadVerifyTipDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.square_upload_verify_tip_dialog_layout);
        configureWindow();
        bindButtons();
    }

    private void bindButtons() {
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    /**
     * Touching outside does not dismiss the dialog, but the back key does, and that path never
     * calls the listener.
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            // A click rejected by ClickFilter returns before the dismiss, so the dialog stays
            // open.
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (v.getId() == R.id.cancel_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (listener != null) {
                listener.onCancel();
            }
        }
        // Dismissal comes after the listener call, so the listener runs while the dialog is still
        // showing.
        DialogHelper.dismiss(this);
    }

    public void setVerifyActionListener(VerifyActionListener listener) {
        this.listener = listener;
    }

    public interface VerifyActionListener {
        void onConfirm();

        void onCancel();
    }
}
