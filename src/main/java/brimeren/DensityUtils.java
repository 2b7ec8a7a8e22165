package brimeren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ToastUtils;

/**
 * Sizes for the ad, store and login views, the greyed icons of the done page and the two policy
 * pages opened from the login page.
 */
public class DensityUtils {
    private static final String PRIVACY_POLICY_URL = "http://privacy.policies.example/policy/cn_sampledev_camapp/ALL/zh_cn/1493/privacy.html";
    private static final String USER_AGREEMENT_URL = "http://privacy.policies.example/policy/cn_sampledev_camapp/ALL/zh_cn/1492/user_privacy.html";

    public static int dpToPx(Context context, float dp) {
        return com.fennomex.camera.lite.utils.DisplayUtils.dpToPx(context, dp);
    }

    /**
     * px to whole dp, rounded: 656 px at density 2.0 gives 328.
     */
    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static Point getScreenSize(Context context) {
        return com.fennomex.camera.lite.utils.DisplayUtils.getScreenSize(context);
    }

    public static float getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    /**
     * A grey copy of the bitmap (colour saturation 0, alpha kept), for an icon's unchecked state.
     */
    public static Bitmap createDisabledBitmap(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0f, 0f, paint);
        return result;
    }

    public static void openPrivacyPolicy(Context context) {
        openPage(context, PRIVACY_POLICY_URL);
    }

    public static void openUserAgreement(Context context) {
        openPage(context, USER_AGREEMENT_URL);
    }

    /**
     * Shows the page in a browser, or a toast when no app can view it.
     */
    private static void openPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, R.string.no_browser);
        }
    }
}
