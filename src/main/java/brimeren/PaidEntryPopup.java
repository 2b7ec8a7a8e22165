/*
 * Shows the paid-entry popup positioned from an anchor view. It inflates the layout, wires close
 * and subscribe listeners that share the window and activity, places the popup using the screen
 * size and dp offsets, and logs a subscribe-button event when a tracker is available. The
 * PopupWindow is returned so the caller can dismiss it.
 */
package brimeren;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fennomex.camera.lite.credit.CreditSettings;
import com.fennomex.camera.lite.credit.R;
import com.fennomex.camera.lite.credit.member.MemberInfo;
import kotlin.jvm.internal.Intrinsics;

public final class PaidEntryPopup {
    public static final PaidEntryPopup INSTANCE = new PaidEntryPopup();

    private PaidEntryPopup() {
    }

    public final PopupWindow showPopup(Activity context, View anchorView, String fromSource, int i) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        View contentView = LayoutInflater.from(context).inflate(R.layout.paid_entrance_popup_layout, null);
        // The width is the screen width less 100dp and the height wraps its content. At 1080 px
        // wide and density 3 that is 1080 - 300 = 780 px, which together with the 50dp left offset
        // below leaves 50dp on each side.
        PopupWindow popupWindow = new PopupWindow(contentView, ScreenMetrics.getScreenSize(context).x - ScreenMetrics.dpToPx(context, 100.0f), -2, true);
        popupWindow.getContentView().findViewById(R.id.close_btn).setOnClickListener((android.view.View.OnClickListener) new PopupCloseListener(fromSource, popupWindow, context));
        popupWindow.getContentView().findViewById(R.id.paid_entrance_view).setOnClickListener((android.view.View.OnClickListener) new PopupSubscribeListener(fromSource, popupWindow, context));
        popupWindow.setOutsideTouchable(false);
        // This overrides the focusable flag passed to the constructor.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.paid_entrance_popup_animations);
        popupWindow.showAtLocation(anchorView, 0, ScreenMetrics.dpToPx(context, 50.0f), (anchorView.getBottom() - ScreenMetrics.dpToPx(context, 102.0f)) + i);
        AnalyticsSink sink = CreditSettings.CreditTracker.getAnalytics();
        if (sink != null) {
            String memberStatus = String.valueOf(MemberInfo.Companion.getInstance().getMemberStatus());
            sink.logIntEventFull("go_subscribe_btn", fromSource, null, memberStatus, 0, null, "popup");
        }
        return popupWindow;
    }
}
