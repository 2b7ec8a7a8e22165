/*
 * Asks the user to agree to a photo upload policy. Close dismisses the dialog. Tapping the
 * underlined policy text opens the policy page in a browser, or shows a toast when nothing can
 * handle it. Agree stores consent in CameraSettings, notifies the optional AgreeListener and
 * dismisses.
 */
package com.fennomex.camera.lite.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ToastUtils;

public class UploadPolicyDialog extends Dialog {

    private AgreeListener listener;
    private TextView policyView;

    public UploadPolicyDialog(@NonNull Context context) {
        super(context, R.style.store_dialog_theme);
        setContentView(R.layout.dialog_upload_pic_confirm);
        policyView = (TextView) findViewById(R.id.tv_upload_policy);
        // The underline is added to the paint flags already set, such as anti-aliasing.
        policyView.getPaint().setFlags(policyView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://policy.example/privacy/user_privacy.html"));
                // A null result means no activity handles the view intent; starting it anyway
                // would throw ActivityNotFoundException.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    ToastUtils.show(context, R.string.no_browser);
                }
            }
        });

        TextView agree = findViewById(R.id.tv_agree);
        // Only these exact labels change: the all-caps English label becomes "Accept", and the
        // traditional or simplified Chinese "allow" becomes the word for "accept".
        if ("ACCEPT".equals(agree.getText().toString())) {
            agree.setText("Accept");
        }
        if ("允許".equals(agree.getText().toString()) || "允许".equals(agree.getText().toString())) {
            agree.setText("接受");
        }
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved before the listener runs, so the listener already sees the
                // agreed state; dismiss comes last.
                CameraSettings.getInstance().setUgcPrivacyAgreeState(true);
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass, because the content is set up in the constructor.
        super.onCreate(savedInstanceState);
    }

    public void setAgreeListener(AgreeListener listener) {
        this.listener = listener;
    }

    /**
     * Called once for each tap on the agree button, if a listener has been set.
     */
    public interface AgreeListener {
        void onAgree();
    }

}
