package com.fennomex.camera.lite.gallery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

/** Asks for a name under the given title; confirm hands the entered text to the listener. */
public class RenameDialog extends Dialog {

    public interface RenameListener {
        void onNameEntered(String name);
    }

    private final RenameListener listener;
    private final String title;

    public RenameDialog(Context context, int theme, RenameListener listener, String title) {
        super(context, theme);
        this.listener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        final EditText name = findViewById(R.id.et_dialog_name);
        findViewById(R.id.btn_dialog_negative).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onNameEntered(name.getText().toString());
            }
        });
    }
}
