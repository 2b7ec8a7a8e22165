package com.fennomex.camera.lite.gallery.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

import java.util.List;

/** Shows a picture's details, one line each; the button closes it. */
public class DetailInfoDialog extends Dialog {
    private final List<String> lines;
    private View.OnClickListener buttonListener;

    public DetailInfoDialog(Context context, List<String> lines, int theme) {
        super(context, theme);
        this.lines = lines;
    }

    /** Also told when the button closes the dialog. */
    public void setButtonListener(View.OnClickListener listener) {
        buttonListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detail_info);
        LinearLayout details = findViewById(R.id.ll_dialog_details);
        for (String line : lines) {
            TextView text = new TextView(getContext());
            text.setText(line);
            text.setTextColor(Color.DKGRAY);
            text.setPadding(0, 4, 0, 4);
            details.addView(text);
        }
        findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            dismiss();
            if (buttonListener != null) {
                buttonListener.onClick(v);
            }
        });
    }
}
