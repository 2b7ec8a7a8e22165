/*
 * Maps the home-screen function ids 105, 106 and 108 to 111 to an icon with a tint, a title string
 * and a click action. getFunctionIcon and getFunctionTitle cover the same six ids and return null
 * or 0 for any other id. handleFunctionClick logs the click, launches the matching screen, and for
 * ids 108 to 111 sets or clears CutoutState. getTapTimeout supplies a tap threshold, with an
 * override for one device model.
 */
package brimeren;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.home.EditorLauncher;
import com.fennomex.camera.lite.home.HomeFeedLoader;
import com.fennomex.camera.lite.home.HomeFunctionBean;
import com.fennomex.camera.lite.store.StoreRequest;

public class HomeFunctions {
    private static final String EMPTY_STRING = "";

    /**
     * Each known id gets its drawable plus a tint parsed from a hex string on every call. Unknown
     * ids return null, so callers must check the result.
     */
    public static FunctionIcon getFunctionIcon(int functionId) {
        switch (functionId) {
            case 108:
                return new FunctionIcon(R.drawable.home_cutout_icon, Color.parseColor("#FFCD01"));
            case 109:
                return new FunctionIcon(R.drawable.home_sticker_icon, Color.parseColor("#FFB849"));
            case 110:
                return new FunctionIcon(R.drawable.home_status_icon, Color.parseColor("#FF7E5F"));
            case 106:
                return new FunctionIcon(R.drawable.home_camera_icon, Color.parseColor("#F56DA8"));
            case 105:
                return new FunctionIcon(R.drawable.home_edit_icon, Color.parseColor("#6CD7DC"));
            case 111:
                return new FunctionIcon(R.drawable.face_swap_icon, Color.parseColor("#949BF9"));
        }
        return null;
    }

    /**
     * Unknown ids match no branch and do nothing. Ids 108, 109 and 110 go through
     * EditorLauncher.launchEdit with 221, 109 and 110 respectively. Ids 106 and 105 build a Bundle
     * for EditorNavigator, and 111 starts CameraActivity directly.
     */
    public static void handleFunctionClick(@NonNull Activity activity, @NonNull HomeFunctionBean function) {
        if (function.functionId == 108) {
            StatsReporter.logClick("home_page_function", "cutout_btn");
            EditorLauncher.launchEdit(activity, 221, "cutout_btn");
            // The transition override comes right after the launch call, which is when Android
            // applies it to the new activity.
            activity.overridePendingTransition(cn.xprodev.cutcam.R.anim.activity_back_in, cn.xprodev.cutcam.R.anim.activity_back_out);
            StoreRequest request = new StoreRequest();
            request.fromSource = "cutout_btn";
            // The cutout branch stores a request carrying its source, whereas the sticker, status
            // and face-swap branches clear that state.
            CutoutState.setItem(request);
        } else if (function.functionId == 109) {
            StatsReporter.logClick("home_page_function", "sticker_btn");
            // Loading the feed group starts before the editor is opened.
            HomeFeedLoader.loadFirstGroup();
            EditorLauncher.launchEdit(activity, 109, "sticker_btn");
            CutoutState.clearState();
        } else if (function.functionId == 110) {
            StatsReporter.logClick("home_page_function", "status_btn");
            HomeFeedLoader.loadSecondGroup();
            EditorLauncher.launchEdit(activity, 110, "status_btn");
            CutoutState.clearState();
        } else if (function.functionId == 106) {
            StatsReporter.logClick("home_page_function", "photograph_btn");
            StatsReporter.logShow("live_view","photograph_btn");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromHome", true);
            bundle.putString("from_source", "photograph_btn");
            EditorNavigator.startCamera(activity, bundle);
            activity.overridePendingTransition(cn.xprodev.cutcam.R.anim.activity_back_in, cn.xprodev.cutcam.R.anim.activity_back_out);
        } else if (function.functionId == 105) {
            StatsReporter.logClick("home_page_function", "edit_btn");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromHomeEdit", true);
            bundle.putBoolean("EnableCameraIcon", true);
            bundle.putBoolean("EnableLongPress", true);
            bundle.putString("from_source", "edit_btn");
            bundle.putInt("EDIT_MODE", -1);
            EditorNavigator.openGallery(activity, bundle);
            activity.overridePendingTransition(cn.xprodev.cutcam.R.anim.activity_back_in, cn.xprodev.cutcam.R.anim.activity_back_out);
        } else if (function.functionId == 111) {
            HomeFeedLoader.loadFaceSwapItems();
            StatsReporter.logClick("home_page_function", "faceswap_btn");
            activity.startActivity(CameraActivity.createIntent(activity, false, "home_page"));
            CutoutState.clearState();
        }
    }

    public static long getTapTimeout() {
        // When CaseInsensitiveMatcher.matches accepts Build.MODEL against lineage_athene, this
        // returns 1000 ms; otherwise it returns the platform jump-tap timeout.
        if (CaseInsensitiveMatcher.matches(Build.MODEL, "lineage_athene")) {
            return 1000;
        }
        return ViewConfiguration.getJumpTapTimeout();
    }

    /**
     * Unknown ids return 0, which is not a valid resource id, so callers must check before
     * resolving it.
     */
    @StringRes
    public static int getFunctionTitle(int functionId) {
        switch (functionId) {
            case 108:
                return R.string.smart_crop;
            case 109:
                return R.string.sticker;
            case 110:
                return R.string.status_title;
            case 106:
                return R.string.camera;
            case 105:
                return R.string.edit;
            case 111:
                return R.string.face_swap_title;
        }
        return 0;
    }
}
