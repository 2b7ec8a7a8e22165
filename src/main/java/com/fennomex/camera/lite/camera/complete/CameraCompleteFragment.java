/*
 * Shows the photo just captured, or passed in from the gallery, and lets the user keep or share
 * it, open an editor, or go back. onInit binds the views and posts a deferred setup. That setup
 * reads the arguments, then decodes and filters the image in the background from a FutureCache
 * entry or from a file path. On the UI thread it lays out the photo, closes the "Loading" dialog
 * and, when the image came from bytes, writes it to storage, setting outputPath and origin.
 * shouldDeleteOutput starts true and is cleared by the save and frame actions; isChecked deletes
 * the written file only while it is still true.
 */
package com.fennomex.camera.lite.camera.complete;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.base.BaseFragment;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.activites.SettingActivity;
import com.fennomex.camera.lite.camera.complete.view.ClassicModeTipView;
import com.fennomex.camera.lite.cutout.CutEditActivity;
import com.fennomex.camera.lite.edit.main.EditActivity;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.ad.widget.LoadingDialog;
import com.fennomex.camera.lite.widget.PhotoView;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import com.fennomex.camera.lite.utils.DisplayUtils;
import brimeren.ActionTracker;
import brimeren.AdTriggerConfig;
import brimeren.AnimationEndListener;
import brimeren.Checkable;
import brimeren.BitmapFilterRenderer;
import brimeren.OffscreenRenderer;
import brimeren.BitmapUtils;
import brimeren.EditorNavigator;
import brimeren.BitmapSaver;
import brimeren.BaseFilter;
import brimeren.GuideView;
import brimeren.FutureCache;
import brimeren.FilterConfig;
import brimeren.PosterResult;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class CameraCompleteFragment extends BaseFragment implements ConfirmDialog.ConfirmDialogListener, Checkable {

    @BindView(R.id.show_photo_view)
    PhotoView showPhoto;
    @BindView(R.id.camera_save)
    ImageView cameraSave;
    @BindView(R.id.ll_camera_frame)
    View llCameraFrame;
    @BindView(R.id.menu_layout)
    View menuLayout;
    @BindView(R.id.iv_camera_back)
    ImageView ivCameraBack;
    @BindView(R.id.iv_camera_frame)
    ImageView ivCameraFrame;
    @BindView(R.id.autosave_cb)
    CheckBox mAutoSaveCb;
    @BindView(R.id.ll_autosave)
    View mAutoSaveLayout;
    @BindView(R.id.auto_save_tv)
    TextView mAutoSaveTv;
    /**
     * Classic-mode tip shown only on the first camera-flow visit; it is nulled once dismissed by
     * the checkbox listener or by isChecked.
     */
    ClassicModeTipView tipPopup;
    GuideView guideTip;
    /**
     * Passed to FutureCache.removeFuture in loadImage to fetch the capture result.
     */
    String key;
    /**
     * Starts as the input path from the arguments and is replaced by the saved file path once
     * saveImage succeeds; the gallery flow uses it as the result URI and as the editor source.
     */
    String origin;
    /**
     * Equal to FilterHelper.ORIGINAL.id when no extra filter pass should run after decoding.
     */
    int filterId;
    String fromSource;
    private Animation menuAnimation;
    private CameraActivity activity;
    private Bitmap bitmap;
    private boolean isWideImage;
    private boolean fromGallery;
    /**
     * In the gallery flow, 21 opens CutEditActivity, 22 and 23 go to EditorNavigator, and any
     * other value goes to EditActivity.
     */
    private int editMode;
    /**
     * Stays true until the user taps save or frame; while it is true, isChecked deletes the file
     * at outputPath when leaving.
     */
    private boolean shouldDeleteOutput = true;
    /**
     * Null until saveImage finishes, unless loadImage decoded straight from origin, in which case
     * it is set to origin.
     */
    private String outputPath = null;

    /**
     * One-time bubble over the save button, guarded by the "sp_tp_c_to_s" flag. The flag is only
     * set after the bubble is shown, so an early return for a null context leaves it able to
     * appear later.
     */
    private void showGuideTip(View anchorView) {
        boolean shown = CameraSettings.getInstance().getFlag("sp_tp_c_to_s");
        if (shown) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        guideTip = new GuideView.Builder(context)
                .setTargetView(anchorView)
                .setGravity(48)
                .setBubbleColor(ContextCompat.getColor(context, R.color.permission_color_done_btn))
                .setLayout(R.layout.item_layout_takephoto_tip)
                .setText(R.string.click_save_to_img)
                .setCornerRadius((float) DisplayUtils.dpToPx(context, 13))
                .setArrowSize((float) DisplayUtils.dpToPx(context, 6))
                .setDismissOnTouchOutside(true)
                .setDismissOnTouchInside(true)
                .setShowArrow(true)
                .setAutoDismiss(true)
                .build();
        guideTip.show();
        CameraSettings.getInstance().setFlag("sp_tp_c_to_s", true);
    }

    @OnClick(R.id.ll_camera_back)
    void back() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        activity.onBackPressed();
    }

    /**
     * The MediaStore row is removed only when FileUtils reports the file was deleted; any
     * exception is swallowed so that leaving the page is not interrupted.
     */
    public void deleteOutputFile() {
        try {
            if (FileUtils.deleteFile(activity, outputPath)) {
                removeFromMediaStore(new File(outputPath));
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Deletes the external MediaStore row whose DATA column equals the file path. It tries the
     * canonical path first, or the absolute path if resolving the canonical one throws. When
     * nothing matched and the two paths differ, for example because the path goes through a
     * symbolic link, it retries with the absolute path.
     */
    public void removeFromMediaStore(File file) {
        ContentResolver cr = activity.getContentResolver();
        String canonicalPath;

        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = cr.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                cr.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    @OnClick(R.id.camera_save)
    void cameraSave() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // Cleared first so that isChecked will not delete the file the user just chose to keep.
        shouldDeleteOutput = false;
        if (fromGallery) {
            boolean fromGalleryToCamera = false;
            if (getActivity() != null && getActivity().getIntent() != null) {
                // This intent extra tells whether the caller opened this flow expecting a result
                // back rather than an editor.
                fromGalleryToCamera = getActivity().getIntent().getBooleanExtra("camera_to_gallery", false);
            }
            if (fromGalleryToCamera && getActivity() != null) {
                // The intent has no action; its data is the content URI that FileUtils builds for
                // origin.
                Intent resultIntent = new Intent(null, FileUtils.getUriForFile(getActivity(), new File(origin)));
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
            } else {
                if (editMode == 21) {
                    CutEditActivity.startWithPath(getContext(), origin, fromSource);
                } else if (editMode == 22 ||
                        editMode == 23) {
                    EditorNavigator.startEditor(getContext(), editMode, origin, fromSource);
                } else {
                    // Unlike the two branches above, this one passes outputPath rather than
                    // origin.
                    EditActivity.startEdit(activity, editMode, outputPath, fromSource);
                }
            }
            if (getActivity() != null) {
                // Every gallery-flow outcome finishes the host activity.
                getActivity().finish();
            }
        } else {
            // Camera flow: open the share page for the saved file, then pop this page 100 ms later
            // on showPhoto's queue, after the share activity has been started.
            Intent intent = CommonShareActivity.createIntent(activity, outputPath, "photograph_page");
            startActivity(intent);
            showPhoto.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }, 100);
            // Reports a page exit with the same id, 40, only when that ad trigger is enabled.
            if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.SAVE_BUTTON_OVER, 40)) {
                ActionTracker.getInstance(activity).onPageExit(40);
            }
        }
    }

    /**
     * Always opens EditActivity, whatever editMode is, and then pops this page after 100 ms in the
     * same way as the share path.
     */
    private void openEditor() {
        EditActivity.startEdit(activity, editMode, outputPath, fromSource);
        showPhoto.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }, 100);
    }

    /**
     * performClick toggles the box and fires the change listener, so the auto-save setting is
     * persisted as if the user had tapped it.
     */
    public void clickAutoSaveBox() {
        mAutoSaveCb.performClick();
    }

    /**
     * Ignored in the gallery flow, where hideAutoSaveLayout makes the frame icon invisible.
     */
    @OnClick(R.id.ll_camera_frame)
    void openFrame() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (fromGallery) {
            return;
        }
        shouldDeleteOutput = false;
        openEditor();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CameraActivity, or this cast throws ClassCastException.
        activity = (CameraActivity) context;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.fragment_camera_complete);
        ButterKnife.bind(this, getContentView());
        scheduleDelayedInit(getContentView());
    }

    /**
     * The first runnable runs on the next pass of the view's queue. readArguments must come first
     * because hideAutoSaveLayout reads fromGallery and loadImage reads key, origin and filterId.
     * The second runs 300 ms later and slides the menu in. It shows the guide bubble only when no
     * classic tip is open, so the two popups never overlap.
     */
    private void scheduleDelayedInit(final View rootView) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                readArguments();
                hideAutoSaveLayout();
                bindAutoSaveListener();
                loadImage();
                // The classic tip is only offered in the camera flow, and only on the first visit
                // to this page.
                if (!fromGallery && CameraSettings.getInstance().isFirstEnterCompletePage()) {
                    tipPopup = new ClassicModeTipView.Builder(activity).build();
                    tipPopup.show();
                }
            }
        });
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMenu();
                if (tipPopup == null || tipPopup.isDismissed()) {
                    showGuideTip(cameraSave);
                }
            }
        }, 300);
    }

    /**
     * The auto-save row always ends up hidden. In the gallery flow it is INVISIBLE, keeping its
     * layout space, and the frame icon is hidden too.
     */
    private void hideAutoSaveLayout() {
        mAutoSaveLayout.setVisibility(View.GONE);
        if (fromGallery) {
            mAutoSaveLayout.setVisibility(View.INVISIBLE);
            ivCameraFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set on the background thread when the image is decoded from origin, so no new file exists.
     * The UI continuation reads it to skip saveImage.
     */
    boolean usingInputPath = false;

    private void bindAutoSaveListener() {
        mAutoSaveCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked change closes an open classic tip before persisting the new choice.
                if (tipPopup != null && !tipPopup.isDismissed()) {
                    tipPopup.dismiss();
                    tipPopup = null;
                }
                CameraSettings.getInstance().setAutoSave(isChecked);
            }
        });
    }

    /**
     * With no arguments every field keeps its Java default: null, 0 or false.
     */
    private void readArguments() {
        if (getArguments() != null) {
            key = getArguments().getString("key_str");
            origin = getArguments().getString("image_path");
            fromSource = getArguments().getString("from_source");
            filterId = getArguments().getInt("filter_id", FilterHelper.ORIGINAL.id);
            fromGallery = getArguments().getBoolean("gallery_to_camera", false);
            editMode = getArguments().getInt("EDIT_MODE", 0);
        }
    }

    private Resources getAppResources() {
        return CameraApp.getGlobalContext().getResources();
    }

    /**
     * On API 17 and up, getRealSize reports the full display including system decoration areas;
     * older versions fall back to getSize.
     */
    private Point getScreenSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size;
    }

    /**
     * Runs in the background and ends on the UI thread. Bytes with an enabled FilterConfig are
     * decoded by that config and passed through its main and overlay filters. Other bytes are
     * sampled to the screen size. With no bytes, a non-empty origin file is decoded instead. A
     * non-original filterId then adds one more filter pass.
     */
    private void loadImage() {
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // get() blocks this worker until the capture result is ready. An exception here
                // faults the task, and onSuccess then skips its continuation.
                PosterResult memoryObject = FutureCache.getInstance().removeFuture(key).get();
                byte[] data = memoryObject.getBytes();
                FilterConfig filterConfig = memoryObject.getFilterConfig();
                Bitmap bitmap = null;
                if (filterConfig != null && filterConfig.isEnabled()) {
                    bitmap = filterConfig.decode(data);
                    if (filterConfig.getFilter() != null) {
                        bitmap = applyEffect(filterConfig.getFilter(), bitmap);
                    }
                    if (filterConfig.getOverlayFilter() != null) {
                        bitmap = applyEffect(filterConfig.getOverlayFilter(), bitmap);
                    }
                } else {
                    if (data != null) {
                        Point s = getScreenSize();
                        bitmap = BitmapUtils.decodeSampledBytes(data, s.x, s.y, true);
                    } else if (!TextUtils.isEmpty(origin)) {
                        usingInputPath = true;
                        outputPath = origin;
                        Point s = getScreenSize();
                        bitmap = BitmapUtils.decodeSampledFile(origin, s.x, s.y, true);
                    }
                }
                if (filterId != FilterHelper.ORIGINAL.id) {
                    bitmap = applyEffect(FilterHelper.createFilter(activity, FilterHelper.getFilterInfo(filterId)), bitmap);
                }
                return bitmap;
            }
        }).onSuccess(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                // Kept in the field because saveImage writes this same bitmap.
                bitmap = task.getResult();
                if (bitmap == null) {
                    Toast.makeText(activity, activity.getString(R.string.delete_fail), Toast.LENGTH_LONG)
                            .show();
                    activity.onBackPressed();
                    return null;
                }
                // k is height over width. For example, 1080x1920 gives 1.78, which is above 1.7,
                // so the image is treated as tall and keeps its full-screen layout. 3000x4000
                // gives 1.33, so it is treated as wide. At 1.2 or below, the auto-save styling
                // also switches to black.
                float k = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                if (k > 1.7f) {
                    isWideImage = false;
                } else {
                    isWideImage = true;
                    if (!(k > 1.2f)) {
                        mAutoSaveLayout.setBackgroundDrawable(null);
                        mAutoSaveCb.setBackgroundResource(R.drawable.auto_save_cbbg_black);
                        mAutoSaveTv.setTextColor(getAppResources().getColor(R.color.black));
                    }

                    // Leave room below the photo so it keeps roughly a 4:3 or taller frame.
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) showPhoto.getLayoutParams();
                    Point s = getScreenSize();
                    k = (float) s.y / (float) s.x;
                    float maxHeight;
                    // Example: a 1080x2340 screen has a ratio of 2.17, so maxHeight is 1533.6 and
                    // the bottom margin is 806. A 1080x1920 screen has a ratio of 1.78, so
                    // maxHeight is 1436.4 and the margin is 483.
                    if (k > 1.8d) {
                        maxHeight = 1.42f * s.x;
                    } else {
                        maxHeight = 1.33f * s.x;
                    }
                    float bottomMargin = s.y - maxHeight;
                    layoutParams.setMargins(0, 0, 0, (int) bottomMargin);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The ABOVE anchor is removed on API 17 and up so that only the bottom
                        // margin bounds the photo.
                        layoutParams.removeRule(RelativeLayout.ABOVE);
                    }
                    showPhoto.setLayoutParams(layoutParams);
                }
                // Posted so the photo is set and its scale reset after the new layout params have
                // been applied.
                showPhoto.post(new Runnable() {
                    @Override
                    public void run() {
                        showPhoto.setPhoto(bitmap);
                        showPhoto.resetScale();
                    }
                });
                // Wide images are revealed after 250 ms and tall ones on the next frame. Both
                // paths close the "Loading" dialog if it is visible.
                if (isWideImage) {
                    showPhoto.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog loadingDialog = (LoadingDialog) activity.getSupportFragmentManager()
                                    .findFragmentByTag("Loading");
                            if (loadingDialog != null && loadingDialog.isVisible()) {
                                loadingDialog.dismiss();
                            }
                            showPhoto.setVisibility(View.VISIBLE);
                        }
                    }, 250);
                } else {
                    showPhoto.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog loadingDialog = (LoadingDialog) activity.getSupportFragmentManager()
                                    .findFragmentByTag("Loading");
                            if (loadingDialog != null && loadingDialog.isVisible()) {
                                loadingDialog.dismiss();
                            }
                            showPhoto.setVisibility(View.VISIBLE);
                        }
                    });
                }

                updateIconTint(isWideImage);
                // Only images decoded from bytes are written; a file path that was used directly
                // already exists on disk.
                if (!usingInputPath) {
                    saveImage();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Renders src through the filter into an offscreen target of the same size and captures the
     * result. On OutOfMemoryError it returns src unfiltered. The finally block destroys the filter
     * even on success, so a filter must not be used again after this call; other errors propagate
     * after cleanup.
     */
    public Bitmap applyEffect(BaseFilter filter, Bitmap src) {
        BitmapFilterRenderer renderer2 = null;
        OffscreenRenderer renderer = null;
        try {
            renderer2 = new BitmapFilterRenderer(filter);
            renderer = new OffscreenRenderer(src.getWidth(), src.getHeight());
            renderer.setRenderer(renderer2);
            renderer2.setImageBitmap(src, false);
            Bitmap out = renderer.capture();
            return out;
        } catch (OutOfMemoryError e) {
            return src;
        } finally {
            filter.destroy();
            if (renderer2 != null) {
                renderer2.release();
            }
            if (renderer != null) {
                renderer.release();
            }
        }
    }

    /**
     * Save state 2 asks the user to choose a save location, and state 1 reports that storage is
     * low. Either way nothing is written.
     */
    private void saveImage() {
        cameraSave.setClickable(false);

        int e = FileUtils.getSaveLocationState();
        if (e == 2) {
            showSaveLocationDialog();
            return;
        } else if (e == 1) {
            Toast.makeText(activity, R.string.not_enough_storage, Toast.LENGTH_LONG).show();
            return;
        }

        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Writes the bitmap field that loadImage's continuation set, and returns the path
                // of the saved file.
                BitmapSaver bitmapSaver = new BitmapSaver(activity.getBaseContext(), null, null, bitmap, false);
                return bitmapSaver.save();
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // continueWith runs on success and on failure alike, so the save button is
                // re-enabled in both cases.
                cameraSave.setClickable(true);
                if (task.isFaulted()) {
                    Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_LONG).show();
                    return null;
                }
                // Both fields now point at the saved file, so the editors, the share page and the
                // back-press deletion all act on it.
                outputPath = task.getResult();
                origin = task.getResult();
                clearDownListener();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        animateMenuIn(menuLayout);
    }

    private void clearDownListener() {
        showPhoto.setDownListner(null);
    }

    /**
     * The dialog id 3 matches the case in onConfirm that opens SettingActivity, where the save
     * location can be changed.
     */
    private void showSaveLocationDialog() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        String title = getString(R.string.setting_save_location);
        String description =
                getString(R.string.setting_save_location_description);
        String btnTextLeft = getString(R.string.camera_internal_cancel);
        String btnTextRight = getString(R.string.ok);
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(activity,
                title, description, 3, btnTextLeft, btnTextRight, true, true);
        confirmDialog.setListener(this);
        confirmDialog.show(fragmentManager, "sdCardSaveLocationDialog");
    }

    private void updateIconTint(boolean isWideImage) {
        if (isWideImage) {
            ivCameraBack.setColorFilter(0xff000000);
            ivCameraFrame.setColorFilter(0xff000000);
        } else {
            ivCameraBack.setColorFilter(0xffffffff);
            ivCameraFrame.setColorFilter(0xffffffff);
        }
    }


    /**
     * Slides the view up from one of its own heights below to its place over 300 ms. The animation
     * object is reused, and its listener is replaced on each call.
     */
    private void animateMenuIn(final View view) {
        if (menuAnimation == null) {
            menuAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            menuAnimation.setDuration(300);
        }
        menuAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(menuAnimation);
    }

    /**
     * Id -1 leaves the page and id 3 opens settings; any other id is ignored.
     */
    @Override
    public void onConfirm(int dialogId) {
        switch (dialogId) {
            case -1:
                exitActivity();
                break;
            case 3:
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(int dialogId) {

    }

    private void exitActivity() {
        activity.onBackPressed();
    }

    // Returns true when a visible tip popup consumed the back press.
    @Override
    public boolean isChecked() {
        // A tip that is already dismissed is dropped first, so it does not count as consuming the
        // press. An open guide bubble is closed without consuming it. Only a still-open classic
        // tip consumes the press and skips file deletion.
        if (tipPopup != null && tipPopup.isDismissed()) {
            tipPopup = null;
        }
        if (guideTip != null && guideTip.isShowing()) {
            guideTip.dismiss();
            guideTip = null;
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
            return true;
        }
        if (shouldDeleteOutput) {
            deleteOutputFile();
        }
        return false;
    }
}
