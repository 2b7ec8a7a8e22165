/*
 * Shows a centred, short toast with a custom view for coins rewarded or spent. showToast asks
 * buildToastView for the layout matching the type, which fills in the amount and starts its Lottie
 * animation. If no view comes back, nothing is shown.
 */
package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.lite.credit.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

public final class ToastHelper {
    public static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    public final void showToast(Context context, int i, ToastType toastType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(toastType, "type");
        View toastView = buildToastView(context, i, toastType);
        if (toastView != null) {
            Toast toast = new Toast(context);
            // 17 is Gravity.CENTER, and the duration 0 is Toast.LENGTH_SHORT.
            toast.setGravity(17, 0, 0);
            toast.setDuration(0);
            toast.setView(toastView);
            toast.show();
        }
    }

    private final View buildToastView(Context context, int i, ToastType toastType) {
        View toastView;
        switch (toastType) {
            case REWARDS: {
                toastView = LayoutInflater.from(context).inflate(R.layout.rewards_toast_layout, null);
                TextView coinNumTv = (TextView) toastView.findViewById(R.id.toast_coin_num_tv);
                Intrinsics.checkNotNullExpressionValue(coinNumTv, "coinNumTv");
                // The amount i is formatted into the reward string; for i = 5 the placeholder
                // receives 5.
                coinNumTv.setText((CharSequence) context.getString(R.string.reward_amount, Integer.valueOf(i)));
                ((LottieAnimationView) toastView.findViewById(R.id.toast_iv)).playAnimation();
                break;
            }
            case COST: {
                // When the click filter refuses, no view is built and showToast shows nothing, so
                // a cost toast can be dropped while a reward toast is not filtered.
                if (!ClickFilter.isActionAllowed()) {
                    return null;
                }
                toastView = LayoutInflater.from(context).inflate(R.layout.cost_toast_layout, null);
                TextView coinNumTv = (TextView) toastView.findViewById(R.id.toast_coin_num_tv);
                Intrinsics.checkNotNullExpressionValue(coinNumTv, "coinNumTv");
                coinNumTv.setText((CharSequence) context.getString(R.string.cost_amount, Integer.valueOf(i)));
                ((LottieAnimationView) toastView.findViewById(R.id.toast_iv)).playAnimation();
                break;
            }
            default:
                // Reached only if a ToastType is added without a matching case.
                throw new NoWhenBranchMatchedException();
        }
        return toastView;
    }

    /**
     * Selects which layout and string resource buildToastView uses.
     */
    public enum ToastType {
        REWARDS,
        COST
    }
}
