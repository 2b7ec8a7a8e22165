/*
 * Shows a two-button dialog with a title and a message. The constructor inflates the layout and
 * routes both buttons to this object's onClick. The chained setters fill in text and listeners
 * before show, and onCreate sizes the window. A click dismisses the dialog first when that
 * button's dismiss flag is set, then calls that button's listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvatra.promotion.R;

public class SimpleDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button rightButton;
    private Button leftButton;
    private View.OnClickListener rightListener;
    private View.OnClickListener leftListener;
    private boolean rightDismiss = true;
    private boolean leftDismiss = true;
    private final Resources resources;
    /**
     * Shared by all instances and read from resources on the first onCreate; zero means it is not
     * loaded yet.
     */
    private static int horizontalMargin;
    private boolean cancelable;

    public SimpleDialog(Context context) {
        super(context, R.style.dialog);
        resources = context.getResources();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.i_a_layout_simple_dialog);
        titleView = findViewById(R.id.tvDialogTitle);
        contentView = findViewById(R.id.tvDialogContent);
        leftButton = findViewById(R.id.tvDialogLeftTV);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.tvDialogRightTV);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (horizontalMargin == 0) {
            horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin_horizontal);
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Fills the screen width minus the margin on both sides: a 1080px screen with 48px margins
        // gives 984px.
        params.width = AppUtils.getScreenSize(getContext()).x - (horizontalMargin * 2);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // 设置是否可点击外面
        setCanceledOnTouchOutside(cancelable);
        // 设置是否能被返回事件所关闭
        setCancelable(cancelable);
    }
    public SimpleDialog setTitleRes(int resId) {
        return setTitleText(resources.getString(resId));
    }

    /**
     * The title becomes visible only once text is set.
     */
    public SimpleDialog setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public SimpleDialog setContentRes(int resId) {
        return setContentText(resources.getString(resId));
    }

    public SimpleDialog setContentText(CharSequence content) {
        // Turns literal backslash-n pairs, as stored in some string resources, into real line
        // breaks; null content throws.
        contentView.setText(content.toString().replace("\\n", "\n"));
        return this;
    }

    // 左边button
    public SimpleDialog setLeftButtonRes(int resId, View.OnClickListener listener) {
        return setLeftButtonText(resources.getString(resId), listener);
    }

    // 左边button
    public SimpleDialog setLeftButtonText(String text,View.OnClickListener listener) {
        leftButton.setText(text);
        leftListener = listener;
        // The left button becomes visible only through these setters.
        leftButton.setVisibility(View.VISIBLE);
        return this;
    }
    // 右边button
    public SimpleDialog setRightButtonRes(int resId, View.OnClickListener listener) {
        return setRightButtonText(resources.getString(resId), -1, listener);
    }

    public SimpleDialog setRightButtonText(String text, int color, View.OnClickListener listener) {
        rightButton.setText(text);
        // -1 keeps the current text color; as an ARGB int it is the same value as opaque white.
        if (color != -1) {
            rightButton.setTextColor(color);
        }
        rightListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvDialogLeftTV) {
            // The dialog is dismissed before the listener runs, so anything the listener shows
            // appears after this dialog has closed.
            if (leftDismiss) dismiss();
            if (leftListener != null) leftListener.onClick(view);

        } else if (id == R.id.tvDialogRightTV) {
            if (rightDismiss) dismiss();
            if (rightListener != null) rightListener.onClick(view);

        }
    }
}
