package com.fennomex.camera.lite.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.R;

/**
 * Asks the user to authorize something: a title, an optional content text, a positive button and
 * a decline button. The decline button reads Cancel unless setNeutralText gives it another label
 * (such as "Contact us"). The dialog can only be answered through its buttons, so the listener
 * always hears one of them; either button closes it.
 */
public class AuthDialog extends Dialog {

    public interface AuthListener {
        /** The positive button. */
        void onAuthorized();

        /** The second button, whatever its label. */
        void onDeclined();
    }

    private final TextView declineButton;

    /**
     * An empty content hides the content line.
     */
    public AuthDialog(@NonNull Context context, CharSequence title, CharSequence content,
                      final AuthListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_auth);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_auth_title)).setText(title);
        TextView contentView = findViewById(R.id.tv_auth_content);
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }
        findViewById(R.id.btn_auth_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAuthorized();
                }
            }
        });
        declineButton = findViewById(R.id.btn_auth_decline);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDeclined();
                }
            }
        });
    }

    public void setNeutralText(String text) {
        declineButton.setText(text);
    }
}
