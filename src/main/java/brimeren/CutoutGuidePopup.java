/*
 * Shows a one-off guide bubble above a view, at most twice per install. The show count lives in a
 * private SharedPreferences file and is read and bumped on each call.
 */
package brimeren;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

import org.ellalor.share.R;

public class CutoutGuidePopup {

	private static final String CUTOUT_GUIDE_FILE_NAME = "cutout_guide_file";

	private static final String KEY_CUTOUT_GUIDE_SHOW_IMAGE = "p_k_c_s_i_g";
	private static final int MAX_CUTOUT_GUIDE_SHOW_IMAGE = 2;

	public static boolean showCutoutGuide(View view) {
		Context context = view.getContext();
		// Once the stored count reaches MAX_CUTOUT_GUIDE_SHOW_IMAGE the method returns false and
		// shows nothing.
		if (!shouldShowGuide(context)) {
			return false;
		}

		int count = getPrefInt(context, KEY_CUTOUT_GUIDE_SHOW_IMAGE, 0);
		// The counter is bumped before the bubble is built. A shown guide therefore counts even if
		// it is dismissed at once. Trace: stored 0 shows and stores 1, stored 1 shows and stores
		// 2, stored 2 returns false.
		putPrefInt(context, KEY_CUTOUT_GUIDE_SHOW_IMAGE, ++count);

		int color = context.getResources().getColor(R.color.white);
		// The builder gets the application context, while colours and dimensions are still read
		// from the view's context.
		new GuideView.Builder(context.getApplicationContext())
				.setTargetView(view)
				.setGravity(Gravity.TOP)
				.setBubbleColor(color)
				.setArrowColor(color)
				.setOffsetY(0.0F)
				.setMarginRes(com.fennomex.camera.lite.R.dimen.dimen_50dp)
				.setDismissOnTouchOutside(false)
				.setAutoDismiss(true)
				.setLayout(com.fennomex.camera.lite.R.layout.popup_cutout_guide_select_image, com.fantasy.guide.R.id.tv_title)
				.setText(com.fennomex.camera.lite.R.string.cutout_guide_select_image_title)
				.setCancelable(true)
				.setDismissOnTouchInside(true)
				.build()
				.show();

		return true;
	}

	private static boolean shouldShowGuide(Context context) {
		int count = getPrefInt(context, KEY_CUTOUT_GUIDE_SHOW_IMAGE, 0);
		return (count < MAX_CUTOUT_GUIDE_SHOW_IMAGE);
	}

	private static int getPrefInt(Context context, String key, int defValue) {
		SharedPreferences share = context.getSharedPreferences(CUTOUT_GUIDE_FILE_NAME, Context.MODE_PRIVATE);
		return share.getInt(key, defValue);
	}

	private static void putPrefInt(Context context, String key, int value) {
		SharedPreferences share = context.getSharedPreferences(CUTOUT_GUIDE_FILE_NAME, Context.MODE_PRIVATE);
		// apply() writes asynchronously, and a read right after it in the same process already
		// sees the new value.
		share.edit().putInt(key, value).apply();
	}
}
