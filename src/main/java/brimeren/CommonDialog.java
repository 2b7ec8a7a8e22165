package brimeren;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

/**
 * A plain question dialog: title, message and two buttons whose listeners the caller sets.
 */
public class CommonDialog extends StyledDialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public CommonDialog(Context context) {
        super(context, DialogStyle.HALF_FULL_STYLE);
        setContentView(R.layout.common_dialog_layout);
        titleView = findViewById(R.id.common_dialog_title);
        messageView = findViewById(R.id.common_dialog_message);
        positiveButton = findViewById(R.id.common_dialog_positive);
        negativeButton = findViewById(R.id.common_dialog_negative);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
    }
}
