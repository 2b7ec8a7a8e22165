/*
 * Runs the capture flow in one container. A deep link's launch_mode parameter or an intent extra
 * picks either a camera fragment or a face-swap fragment, and after a shot showCompleteFragment
 * swaps in a result fragment. isCameraPage is false only while the result fragment is shown, and
 * isCameraMode records whether camera or face swap was last chosen. Back presses, volume keys,
 * touches and status callbacks go to whichever fragment those flags and fields select, alongside
 * stats logging, ad preloading and a permission check on each resume.
 */
package com.fennomex.camera.lite.activites;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pribetix.camera.view.CameraFragment;
import com.pribetix.camera.view.FaceSwapCameraFragment;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.camera.complete.CameraCompleteFragment;
import com.fennomex.camera.lite.permission.PermissionChecker;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.EventBusUtils;

import brimeren.ActionTracker;
import brimeren.AdManager;
import brimeren.AdPreloader;
import brimeren.AvailabilityCheck;
import brimeren.Checkable;
import brimeren.DeepLinkHelper;
import brimeren.AdTriggerConfig;
import brimeren.PosterStatusCallback;
import brimeren.StatsReporter;
import brimeren.TouchListener;

public class CameraActivity extends BaseActivity implements AvailabilityCheck, PosterStatusCallback {
    private final boolean forceFlag = false;
    private final String defaultTag = "";

    /**
     * True while the camera or face-swap fragment is shown; showCompleteFragment sets it false,
     * and it decides how the back and volume keys behave.
     */
    boolean isCameraPage = true;
    Fragment cameraFragment;
    Fragment completeFragment;
    Fragment faceSwapFragment;

    /**
     * True at start and set true again when leaving the result page, so only the first camera
     * display and the return from results play the enter animation; showCameraFragment clears it
     * after use.
     */
    boolean animateNextSwitch = true;
    private String fromSource;
    private String launchMode = "photo";
    private PermissionChecker permissionHelper;

    private boolean fromGallery;
    private boolean fromStore;

    private int editMode;

    boolean isCameraMode = true;

    public static Intent createIntent(Context context, boolean isFromStore, String from) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("from_source", from);
        intent.putExtra("jump_face_swap_mode", true);
        intent.putExtra("is_from_store", isFromStore);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are always consumed, so they never change the volume here; they fire
        // the shutter only on a capture page and only when the camera fragment exists.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (isCameraPage) {
                if (cameraFragment != null && cameraFragment instanceof CameraFragment) {
                    ((CameraFragment) cameraFragment).onShutterRequested();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onCameraAdjust(int width, int height) {
        if (cameraFragment != null && cameraFragment instanceof CameraFragment) {
            ((CameraFragment) cameraFragment).reportPhotoTaken(width, height);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromGallery = getIntent().getBooleanExtra("gallery_to_camera", false);
        fromStore = getIntent().getBooleanExtra("is_from_store", false);
        editMode = getIntent().getIntExtra("EDIT_MODE", 0);

        fromSource = getIntent().getStringExtra("from_source");
        Uri data1 = getIntent().getData();
        // A deep link this helper accepts takes priority and supplies launch_mode from its query,
        // with a missing or empty value becoming "photo". Without such a link, only the
        // jump_face_swap_mode extra decides.
        if (data1 != null && DeepLinkHelper.canHandle(data1.toString())) {
            launchMode = data1.getQueryParameter("launch_mode");
            if (TextUtils.isEmpty(launchMode)) {
                launchMode = "photo";
            }
        } else {
            final boolean jumpFaceSwapMode = getIntent().getBooleanExtra("jump_face_swap_mode", false);
            if (jumpFaceSwapMode) {
                launchMode = "face_swap";
            }
        }

        switch (launchMode) {
            case "face_swap":
                showFaceSwapFragment();
                break;
            case "photo":
            default:
                showCameraFragment();
                break;
        }

        StatsReporter.logEvent("photograph_page", fromSource);

        // The same trigger check guards onPageExit in onBackPressed, so enter and exit are
        // reported for the same page id.
        if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY, 40)) {
            ActionTracker.getInstance(this).onPageEnter(40, false);
        }

        AdPreloader.preloadAds(getApplicationContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Once a result fragment implementing TouchListener has been created, touches in the
        // bottom 160 dp skip it and all others are passed to it first, and every event is then
        // dispatched normally. With density 3 the band is 480 px, so on a 2400 px screen touches
        // with y up to 1920 reach the fragment.
        if (completeFragment != null && completeFragment instanceof TouchListener) {
            if (ev.getY() > (DisplayUtils.getScreenHeight(this) - dpToPx(160))) {
                return super.dispatchTouchEvent(ev);
            } else {
                ((TouchListener) completeFragment).onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10 dp at
     * density 2.625 is 26.25, plus 0.5 gives 26.75, which truncates to 26.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    private void showCameraFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animateNextSwitch) {
            transaction.setCustomAnimations(R.anim.activity_in, 0);
            animateNextSwitch = false;
        }
        // The camera fragment is created once, and the same instance is put back into the
        // container on every later switch.
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", false);
        transaction.replace(R.id.container, cameraFragment);
        transaction.commitAllowingStateLoss();
        isCameraPage = true;

        isCameraMode = true;
    }


    private void switchFragment(boolean camera) {
        if (camera) {
            showCameraFragment();
        } else {
            showFaceSwapFragment();
        }
    }

    private void showFaceSwapFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The face-swap fragment is created once, and its arguments are set only at creation, so
        // later changes to fromSource or fromStore do not reach it.
        if (faceSwapFragment == null) {
            faceSwapFragment = new FaceSwapCameraFragment();

            final Bundle bundle = new Bundle();
            bundle.putBoolean("intent_boolean_lazyLoad", true);
            bundle.putString("from_source", fromSource);
            bundle.putBoolean("is_from_store", fromStore);
            faceSwapFragment.setArguments(bundle);
        }
        transaction.replace(R.id.container, faceSwapFragment);
        transaction.commit();
        isCameraPage = true;

        isCameraMode = false;
    }

    public void showCompleteFragment(String filePath, String mOpLogPath, int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A new result fragment is made for every capture. It carries the image path, the second
        // path under key_str, the filter id, and the gallery and edit-mode values read in
        // onCreate.
        completeFragment = new CameraCompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_path", filePath);
        bundle.putString("key_str", mOpLogPath);
        bundle.putString("from_source", fromSource);
        bundle.putInt("filter_id", id);
        bundle.putBoolean("gallery_to_camera", fromGallery);
        bundle.putInt("EDIT_MODE", editMode);
        completeFragment.setArguments(bundle);
        transaction.replace(R.id.container, completeFragment);
        transaction.commit();
        // isCameraMode is left unchanged, so onStatus and toggleFragment still follow the mode
        // chosen before the capture.
        isCameraPage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null == permissionHelper) {
            permissionHelper = new PermissionChecker();
        }
        permissionHelper.checkPermission(this, "camera");
    }


    @Override
    public void onDestroy() {
        AdManager.release(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1100 posts a sticky ValueEvent carrying 4, so subscribers that register
        // later still receive it. Every result is also handed to the face-swap fragment if one was
        // ever created.
        if (requestCode == 1100) {
            EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(4));
        }
        if (faceSwapFragment != null) {
            faceSwapFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setFlashEnabled(boolean flashEnabled) {
        if (cameraFragment != null && cameraFragment instanceof CameraFragment) {
            ((CameraFragment) cameraFragment).applyBeautyFunction(flashEnabled);
        }
    }

    public void resetCamera() {
        if (cameraFragment != null && cameraFragment instanceof CameraFragment) {
            ((CameraFragment) cameraFragment).resetFocus();
        }
    }


    @Override
    public void onBackPressed() {

        // On a capture page the camera fragment consumes back when its isChecked is true;
        // otherwise the activity closes with the out animation and reports the page exit. On the
        // result page, back returns to the camera unless the result fragment consumes it.
        if (isCameraPage) {
            if (cameraFragment != null && cameraFragment instanceof CameraFragment) {
                if (((CameraFragment) cameraFragment).isChecked()) {
                    return;
                }
            }
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY, 40)) {
                ActionTracker.getInstance(this).onPageExit(40);
            }
        } else {
            if (completeFragment != null && completeFragment instanceof Checkable) {
                if (((Checkable) completeFragment).isChecked()) {
                    return;
                }
            }
            animateNextSwitch = true;
            showCameraFragment();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.snapshot_complete_layout;
    }

    public void confirmComplete(){
        if (completeFragment != null && completeFragment instanceof CameraCompleteFragment) {
            ((CameraCompleteFragment) completeFragment).clickAutoSaveBox();
        }
    }

    @Override
    public boolean isAvailable() {
        return fromGallery;
    }

    @Override
    public void onStatus(String filter, int progress, int total) {
        if (isCameraMode) {
            if (cameraFragment != null && cameraFragment instanceof CameraFragment) {
                ((CameraFragment) cameraFragment).onPhotoSaved(filter, progress, total);
            }
        }
    }

    public void toggleFragment(boolean force) {
        // With force set, the activity stays put in camera mode; otherwise the mode flips. In
        // face-swap mode any call switches to the camera fragment, while in camera mode only
        // force=false switches to face swap.
        if (force && isCameraMode) {
            return;
        }

        switchFragment(!isCameraMode);
    }

    public void setCameraMode(final int mode) {
        if (cameraFragment != null && cameraFragment instanceof CameraFragment) {
            ((CameraFragment) cameraFragment).onModeSelected(mode);
        }
    }
}
