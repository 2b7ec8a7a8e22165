/*
 * Shows a title-less permission prompt with a heading, a description and up to two buttons whose
 * texts and visibility the caller sets. It reports the user's choice to a PermissionListener
 * together with the caller's requestCode. Values given to the constructor are applied to the views
 * in onCreate, and onStart stretches the window.
 */
package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.widget.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private PermissionListener listener = null;
    private String heading;
    private String description;
    private String cancelText;
    private String enableText;
    private boolean cancelVisible = true;
    private boolean enableVisible = true;

    private TextView cancelButton = null;
    private TextView enableButton = null;

    private int requestCode = -1;

    public PermissionDialog(Context context, PermissionListener listener, String heading,
                            String description, int requestCode, String cancelText,
                            String enableText, boolean cancelVisible, boolean enableVisible) {
        super(context);
        this.heading = heading;
        this.description = description;
        this.cancelText = cancelText;
        this.enableText = enableText;
        this.cancelVisible = cancelVisible;
        this.enableVisible = enableVisible;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.snippet_permission_dialog);

        TextView headingText = (TextView) findViewById(R.id.heading);
        TextView descriptionText = (TextView) findViewById(R.id.description);
        cancelButton = (TextView) findViewById(R.id.cancel);
        enableButton = (TextView) findViewById(R.id.enable);

        headingText.setText(heading);
        descriptionText.setText(description);

        // The dialog can be cancelled, but the back key is handled by onBackPressed below.
        setCancelable(true);

        cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        enableButton.setVisibility(enableVisible ? View.VISIBLE : View.GONE);
        cancelButton.setText(cancelText);
        enableButton.setText(enableText);

        enableButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The background is made transparent so that only the layout draws. The width fills the
        // parent, and the height is the full display height in pixels taken from system resources.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Clicks inside the ClickFilter window are dropped. An accepted click makes both buttons
        // unclickable, so each dialog reports at most one button choice.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        enableButton.setClickable(false);
        cancelButton.setClickable(false);
        int id = v.getId();
        if (id == R.id.cancel) {
            listener.onCancel(requestCode);
        } else if (id == R.id.enable) {
            listener.onEnable(requestCode);
        }
    }

    /**
     * Back reports cancel when the cancel button is shown and enable otherwise. It skips
     * ClickFilter and does not call super, so the dialog is not cancelled here and each back press
     * reports again.
     */
    @Override
    public void onBackPressed() {
        if (cancelVisible) {
            listener.onCancel(requestCode);
        } else {
            listener.onEnable(requestCode);
        }
    }

    /**
     * Both methods receive the requestCode passed to the constructor.
     */
    public interface PermissionListener {

        void onEnable(int requestCode);

        void onCancel(int requestCode);
    }
}
