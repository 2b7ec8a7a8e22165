/*
 * A title-less Dialog whose window gets a transparent background, a size set by DialogStyle and a
 * translucent status bar whenever its content is set. The one-argument constructor uses FULL_STYLE
 * and closes on an outside touch; the style constructor does not close on an outside touch.
 */
package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StyledDialog extends Dialog {

    protected final Resources resources;
    public enum DialogStyle {
        FULL_STYLE,
        HALF_FULL_STYLE,
    }

    private DialogStyle style = DialogStyle.FULL_STYLE;

    public StyledDialog(Context context) {
        super(context);
        resources = context.getResources();
        // Window features must be requested before any content is set, which is why this runs in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public StyledDialog(Context context, DialogStyle style) {
        super(context);
        resources = context.getResources();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.style = style;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * setContentView calls onContentChanged, so the window style is applied again after each
     * content change.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        applyWindowStyle();
    }

    protected void applyWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Colour 0 is fully transparent.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        switch (style) {
            case FULL_STYLE:
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            case HALF_FULL_STYLE:
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
        }
        window.setAttributes(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing here.
        if (isShowing()){
            super.dismiss();
        }
    }

}
