package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fennomex.camera.lite.R;

/**
 * A title, a message and up to two buttons. The request code given to newInstance comes back
 * with every answer, so one listener can serve several dialogs: the positive button reports
 * onConfirm, the negative button and a cancel (back key or a touch outside) report onCancel.
 * Either button closes the dialog.
 */
public class ConfirmDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_NEGATIVE_TEXT = "negative_text";
    private static final String ARG_POSITIVE_TEXT = "positive_text";
    private static final String ARG_SHOW_NEGATIVE = "show_negative";
    private static final String ARG_SHOW_POSITIVE = "show_positive";

    /**
     * Answers of a ConfirmDialog, each with the request code the dialog was created with.
     */
    public interface ConfirmDialogListener {
        void onConfirm(int requestCode);

        /**
         * The negative button or a cancel. Listeners that only act on confirm leave this out.
         */
        default void onCancel(int requestCode) {
        }
    }

    private ConfirmDialogListener listener;

    /**
     * A null button text takes the standard Cancel or Confirm label from context. The flags hide
     * the negative or the positive button.
     */
    public static ConfirmDialog newInstance(Context context, String title, String message,
                                            int requestCode, String negativeText,
                                            String positiveText, boolean showNegative,
                                            boolean showPositive) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putString(ARG_NEGATIVE_TEXT,
                negativeText != null ? negativeText : context.getString(R.string.cancel));
        args.putString(ARG_POSITIVE_TEXT,
                positiveText != null ? positiveText : context.getString(R.string.confirm));
        args.putBoolean(ARG_SHOW_NEGATIVE, showNegative);
        args.putBoolean(ARG_SHOW_POSITIVE, showPositive);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_confirm, container, false);
        Bundle args = requireArguments();
        ((TextView) root.findViewById(R.id.tv_dialog_title)).setText(args.getString(ARG_TITLE));
        ((TextView) root.findViewById(R.id.tv_dialog_message)).setText(args.getString(ARG_MESSAGE));

        TextView negative = root.findViewById(R.id.btn_dialog_negative);
        negative.setText(args.getString(ARG_NEGATIVE_TEXT));
        negative.setVisibility(args.getBoolean(ARG_SHOW_NEGATIVE) ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(getRequestCode());
                }
                dismiss();
            }
        });

        TextView positive = root.findViewById(R.id.btn_dialog_positive);
        positive.setText(args.getString(ARG_POSITIVE_TEXT));
        positive.setVisibility(args.getBoolean(ARG_SHOW_POSITIVE) ? View.VISIBLE : View.GONE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(getRequestCode());
                }
                dismiss();
            }
        });
        return root;
    }

    /**
     * The back key and a touch outside count as the negative answer.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(getRequestCode());
        }
    }

    private int getRequestCode() {
        return requireArguments().getInt(ARG_REQUEST_CODE);
    }
}
