package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.fennomex.camera.lite.R;

/**
 * Tells that the face swap took too long; closing it in any way runs onDismiss.
 */
public final class TipDialog extends Dialog {
    private final Runnable onDismiss;

    public TipDialog(Context context, Runnable onDismiss) {
        super(context);
        this.onDismiss = onDismiss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        findViewById(R.id.tip_ok).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> onDismiss.run());
    }
}
