/*
 * Handles the popup's close button. It logs the close event when a tracker exists, dismisses the
 * window, then stores the current time under the popup timestamp key, which the subscribe listener
 * also writes.
 */
package brimeren;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.fennomex.camera.lite.credit.CreditSettings;
import com.fennomex.camera.lite.credit.member.MemberPrefUtil;

final class PopupCloseListener implements View.OnClickListener {
    final String fromSource;
    final PopupWindow window;
    final Activity activity;

    PopupCloseListener(String fromSource, PopupWindow window, Activity activity) {
        this.fromSource = fromSource;
        this.window = window;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        AnalyticsSink sink = CreditSettings.CreditTracker.getAnalytics();
        if (sink != null) {
            sink.logEventWithValue("sub_close_btn", this.fromSource);
        }
        this.window.dismiss();
        // Written after the window is dismissed, in milliseconds since the epoch.
        MemberPrefUtil.Companion.putLong(activity, "popup_guide_last_shown_time", System.currentTimeMillis());
    }
}
