/*
 * Handles a tap on the popup's paid entry. If the click filter allows it, the listener logs the
 * subscribe event, closes the popup, opens the subscription page for the source and records the
 * time under the shared popup timestamp key.
 */
package brimeren;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.fennomex.camera.lite.credit.CreditSettings;
import com.fennomex.camera.lite.credit.member.MemberInfo;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.credit.member.MemberPrefUtil;
import com.fennomex.camera.lite.utils.ClickFilter;

final class PopupSubscribeListener implements View.OnClickListener {
    final String fromSource;
    final PopupWindow window;
    final Activity activity;

    PopupSubscribeListener(String fromSource, PopupWindow window, Activity activity) {
        this.fromSource = fromSource;
        this.window = window;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        // A tap that the filter blocks does nothing at all, so the popup stays open.
        if (ClickFilter.isClickAllowed()) {
            AnalyticsSink sink = CreditSettings.CreditTracker.getAnalytics();
            if (sink != null) {
                String str = this.fromSource;
                // The whole member info object is logged in its toString form, whereas the popup's
                // show event logs only the member status.
                String memberInfo = MemberInfo.Companion.getInstance().toString();
                sink.logSixPartEvent("go_subscribe_btn", str, null, "popup", memberInfo, null);
            }
            this.window.dismiss();
            MemberManager.openSubscribePage(this.activity, this.fromSource);
            // The timestamp is written after the subscribe page is opened, under the key the
            // close button also uses.
            MemberPrefUtil.Companion.putLong(this.activity, "popup_guide_last_shown_time", System.currentTimeMillis());
        }
    }

}
