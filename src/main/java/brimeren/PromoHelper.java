package brimeren;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fennomex.camera.lite.credit.member.MemberManager;

/**
 * Shows the member guide on the home page a while after it opened, once per home page.
 */
public class PromoHelper {

    private static final long DELAY_MILLIS = 5000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PromoHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        handler.postDelayed(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                MemberManager.showMemberGuide(activity, "home_page");
            }
        }, DELAY_MILLIS);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
