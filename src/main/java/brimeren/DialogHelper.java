package brimeren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

/**
 * Shows and dismisses dialogs without the crashes a plain call can give: a dialog whose activity
 * is finishing or gone is not shown, and a window that was already removed is not dismissed.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void show(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // The activity's window went away between the check and the call.
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already detached from the window manager.
        }
    }

    /**
     * A dialog's context wraps its activity in a theme wrapper; this unwraps it.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
