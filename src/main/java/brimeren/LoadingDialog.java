package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

/**
 * A spinner with one line of text, shown while a request runs. A touch outside does not close it;
 * callers that must not be interrupted also turn off the back key with setCancelable(false).
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.loading_text);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }
}
