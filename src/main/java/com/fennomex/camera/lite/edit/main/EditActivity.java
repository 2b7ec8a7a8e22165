/*
 * Runs the photo editor. It decodes the image named by the ImagePath extra off the main thread,
 * offers the edit panels chosen by the EDIT_MODE extra, and writes the result back to storage.
 * Mode -1 lists the full tool set with a watermark controller, mode -2 lists a smaller screenshot
 * set, and each supported positive mode opens a single panel at once. Panels report back through
 * the EditCallback methods: onModuleSwitch opens a panel or a side feature, onModuleResult
 * delivers the edited bitmap, and onModuleCancel closes the panel. The working image is held in
 * sourceBitmap and is passed to the panels, the preview, the Instagram-style view and saveImage.
 * After a save, resultHandler shows a success message, hands the file to the share screen and
 * finishes with the saved path as the result.
 */
package com.fennomex.camera.lite.edit.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.pribetix.camera.sticker.ui.StickerActivity;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.activites.SettingActivity;
import com.fennomex.camera.lite.cutout.CutEditActivity;
import com.fennomex.camera.lite.edit.instagram.InstagramEditView;
import com.fennomex.camera.lite.edit.rotate.RotateFragment;
import com.fennomex.camera.lite.edit.tag.MarkTag;
import com.fennomex.camera.lite.edit.tag.TagView;
import com.fennomex.camera.lite.edit.warp.WarpEditTool;
import com.fennomex.camera.lite.gdpr.GdprUtils;
import com.fennomex.camera.lite.store.StoreRequest;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.ToastUtils;
import com.fennomex.camera.lite.utils.WatermarkController;
import com.fennomex.camera.lite.views.EditWaterMarkStyleView;
import com.fennomex.camera.lite.ad.widget.LoadingDialog;
import com.fennomex.camera.lite.widget.ConfirmDialog;
import com.fennomex.camera.lite.widget.PhotoView;

import brimeren.EditCallback;
import brimeren.ActionTracker;
import brimeren.AdTriggerConfig;
import brimeren.AdPreloader;
import brimeren.PromoTrigger;
import brimeren.CutoutState;
import brimeren.ArtFilterPanel;
import brimeren.EditPanel;
import brimeren.BlurPanel;
import brimeren.BrushPanel;
import brimeren.CropEditTool;
import brimeren.SmartCropTool;
import brimeren.AdjustTool;
import brimeren.FilterTool;
import brimeren.MirrorTool;
import brimeren.MosaicTool;
import brimeren.StatusTool;
import brimeren.StickerTool;
import brimeren.TextTool;
import brimeren.FeedCategory;
import brimeren.BitmapUtils;
import brimeren.BitmapCache;
import brimeren.BitmapSaver;
import brimeren.AnalyticsLogger;
import brimeren.StatsReporter;
import brimeren.GdprCallback;
import brimeren.ImageSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditActivity extends BaseActivity implements TagView.TagViewListener,
        LoadingDialog.Listener, ConfirmDialog.ConfirmDialogListener, EditCallback {
    /**
     * Holds the menu and preview; it is hidden while a panel is open and shown again when the
     * panel closes.
     */
    private RelativeLayout mainRoot;
    private EditViewContainer editContainer;
    /**
     * Panels in menu order. The same list goes to editContainer and EditMenuAdapter, and it is
     * iterated for callbacks, pausing, back handling and stats. CopyOnWriteArrayList iterators
     * work on a snapshot, so adding to the list during a loop does not throw.
     */
    private List<EditPanel> editViewList;
    /**
     * Module id of the last panel opened through the generic path of onModuleSwitch; it is only
     * compared against 10 in onCustomBackPressed.
     */
    private int currentFunction;
    /**
     * True while a panel covers the main root; it decides whether back closes the panel or leaves
     * the editor.
     */
    private boolean inFunctionMode;
    /**
     * -1 is the full editor, -2 the screenshot editor, and a positive value a single-tool editor;
     * onCreate sets it from EDIT_MODE, with -1 when the extra is missing.
     */
    private int editMode = -1;
    private ValueAnimator animator = null;
    private PhotoView previewView;
    private ImageView saveBtn;
    private InstagramEditView instagramView;
    /**
     * Toggled by module 20. When it is true, the Instagram-style view replaces the preview and is
     * what saveImage renders.
     */
    private boolean instagramMode = false;
    private String imagePath = null;


    /**
     * Working image. It is decoded in loadSourceImage, replaced by module and activity results,
     * handed to panels and exports, and recycled in onDestroy.
     */
    private Bitmap sourceBitmap;
    /**
     * Only created in mode -1. When present, it draws the watermark at save time and exchanges the
     * watermark position with the Instagram-style view.
     */
    private  WatermarkController imageRenderer;
    private RecyclerView menuList;
    private RecyclerView watermarkList;


    private WaterMarkEditController toolPanel;
    private EditWaterMarkStyleView watermarkStyleView;
    private LinearLayoutManager menuLayoutManager;
    private EditMenuAdapter menuAdapter;
    private ImageView closeBtn;
    /**
     * Set by panel results, by returned activity results and by the save button's handleBack path;
     * when true, back and close ask before discarding.
     */
    private boolean hasUnsavedChanges = false;
    private boolean unusedFlag = false;

    private LoadingDialog savingDialog;

    /**
     * Path returned by the last save. It is null until a save succeeds and is read by
     * resultHandler message 2.
     */
    private String savedPath;

    private boolean isBusy = false;

    /**
     * Module ids in first-use order, without duplicates; sent to the share screen as
     * edit_used_function.
     */
    private ArrayList<Integer> usedFunctions = new ArrayList<>();

    /**
     * "gallery" when opened from image detail, otherwise "home_page"; added to the stats bundle
     * when saving.
     */
    private String fromSource;

    /**
     * Maps mode 0 to -1, so callers asking for 0 get the full editor; this route always passes
     * false for the image-detail flag.
     */
    public static void startEdit(Context context, int mode, String imagePath, String from) {
        if (mode == 0) {
            mode = -1;
        }
        startEditWithOptions(context, mode, imagePath, false, from);
    }

    /**
     * Builds the intent that onCreate reads back (ImagePath, EDIT_MODE, isFromImageDetail); from
     * is only logged with the edit_page event and is not put in the intent.
     */
    public static void startEditWithOptions(Context context, int mode, String imagePath, boolean isFromImageDetail, String from) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("ImagePath", imagePath);
        intent.putExtra("EDIT_MODE", mode);
        intent.putExtra("isFromImageDetail", isFromImageDetail);
        context.startActivity(intent);
        StatsReporter.logEvent("edit_page", from);
    }

    /**
     * Puts the same extras as startEditWithOptions but starts for a result, which finishWithResult
     * delivers as the "result" path. Mode 0 is not remapped here, so onCreate's switch takes its
     * default branch, shows a toast and finishes.
     */
    public static void startEditForResult(Activity activity, int mode, String imagePath, boolean isFromImageDetail, int requestCode, String from) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("ImagePath", imagePath);
        intent.putExtra("EDIT_MODE", mode);
        intent.putExtra("isFromImageDetail", isFromImageDetail);
        activity.startActivityForResult(intent, requestCode);
        StatsReporter.logEvent("edit_page", from);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (com.fennomex.camera.lite.notchadaptation.NotchAdapter.hasNotch(this)) {
            com.fennomex.camera.lite.notchadaptation.NotchAdapter.setStatusBarColor(this, Color.BLACK);
        }

        // fromSource is later added to the save stats; only the home route also sets the stats
        // source.
        if (getIntent().getBooleanExtra("isFromImageDetail", false)) {
            fromSource = "gallery";
        } else {
            fromSource = "home_page";
            //come from home
            PhotoEditStatisUtils.getInstance().setFromSource("edit_h");
        }


        editMode = getIntent().getIntExtra("EDIT_MODE", -1);
        ActionTracker.getInstance(this).onPageEnter(18, false);
        mainRoot = (RelativeLayout) findViewById(R.id.edit_main_root);
        previewView = (PhotoView) findViewById(R.id.edit_preview);
        menuList = (RecyclerView) findViewById(R.id.edit_menu_list);
        watermarkList = (RecyclerView) findViewById(R.id.editRvListWaterMark);
        watermarkStyleView = (EditWaterMarkStyleView) findViewById(R.id.editWaterMarkView);
        saveBtn = (ImageView) findViewById(R.id.save_btn);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        editContainer = (EditViewContainer) findViewById(R.id.edit_container);
        instagramView = (InstagramEditView) findViewById(R.id.instagram_view);
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps refused by ClickFilter are ignored.
                if (!ClickFilter.isClickAllowed())
                    return;
                // If the watermark panel consumes the tap (handleBack returns true), the tap only
                // marks the image as changed and nothing is saved.
                if (toolPanel != null) {
                    if (toolPanel.handleBack()) {
                        hasUnsavedChanges = true;
                        return;
                    }
                }
                reportEditStats();
                saveImage();
            }
        });
        // Must come after setOnClickListener, which makes the view clickable again. Save stays
        // disabled until showEditPage runs after the image has been decoded.
        saveBtn.setClickable(false);


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.isClickAllowed())
                    return;
                // If the watermark panel consumes the tap through confirmEdit, the editor stays
                // open. Otherwise, unsaved changes trigger the discard dialog, and a clean image
                // leaves with RESULT_CANCELED.
                if (toolPanel != null) {
                    if (toolPanel.confirmEdit()) {
                        return;
                    }
                }
                if (hasUnsavedChanges) {
                    confirmDiscardChanges();
                } else {
                    cancelEdit();
                }
            }
        });

        if (editViewList == null) editViewList = new CopyOnWriteArrayList<>();
        // Chooses the panel set. Every successful branch calls setupMenuList after the list is
        // filled, because the adapter is built over this list.
        switch (editMode) {
            case -1:
                initEditViews();
                setupMenuList();
                // The full editor keeps the watermark styles in the list beside the tool menu.
                imageRenderer = new WatermarkController();
                toolPanel = new WaterMarkEditController(this, menuList, watermarkList, watermarkStyleView, previewView, instagramView, imageRenderer);
                break;
            // Screenshot mode: the preview is anchored above the menu list, so the image is not
            // drawn under the tool row.
            case -2:
                initScreenshotViews();
                setupMenuList();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.edit_menu_list);
                previewView.setLayoutParams(params);
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "screenshot_edit_ui");
                AnalyticsLogger.logEventByCode(67240565, bundle);
                break;
            // Each single-tool mode holds exactly one panel; showEditPage opens that panel
            // directly once the image has loaded.
            case 1:
                editViewList.add(new AdjustTool());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                break;
            case 5:
                editViewList.add(new MirrorTool());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                PhotoEditStatisUtils.getInstance().setFromSource("mirror_h");
                break;
            case 7:
                editViewList.add(new BlurPanel());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                break;
            case 4:
                editViewList.add(new FilterTool());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                break;
            case 12:
                editViewList.add(new BrushPanel());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                break;
            case 11:
                editViewList.add(new TextTool());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                break;
            case 8:
                editViewList.add(new MosaicTool());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                break;
            case 2:
                editViewList.add(new CropEditTool());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                break;
            case 17:
                editViewList.add(new WarpEditTool());
                editContainer.setEditViewList(editViewList);
                setupMenuList();
                PhotoEditStatisUtils.getInstance().setFromSource("distortion_h");
                break;
            case 14:
                editViewList.add(new RotateFragment());
                editContainer.setEditViewList(editViewList);

                setupMenuList();
                break;
            // Any other mode ends here; the return skips image loading, the delayed promo and the
            // ad preload.
            default:
                ToastUtils.show(this, R.string.delete_fail);
                finish();
                return;

        }
        // Each panel reports its results and cancellations to this activity through EditCallback.
        for (EditPanel v : editViewList) {
            v.setCallback(this);
        }
        loadSourceImage();
        // Message 4 shows the promo for editMode one second after creation; onDestroy removes it
        // if the editor closes sooner.
        resultHandler.sendEmptyMessageDelayed(4, 1000);
        AdPreloader.preloadAds(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the full tool list; its order is the menu order, because the same list backs
     * EditMenuAdapter. AdjustTool and BlurPanel are added only on API level 21 and above, and
     * ArtFilterPanel only where DeviceUtils reports support.
     */
    private void initEditViews() {
        if (Build.VERSION.SDK_INT > 20) {
            editViewList.add(new AdjustTool());
        }
        editViewList.add(new RotateFragment());
        editViewList.add(new SmartCropTool());
        editViewList.add(new TextTool());
        editViewList.add(new FilterTool());
        editViewList.add(new StickerTool());
        editViewList.add(new StatusTool());
        editViewList.add(new CropEditTool());
        if (Build.VERSION.SDK_INT > 20) {
            editViewList.add(new BlurPanel());
        }
        editViewList.add(new MosaicTool());
        editViewList.add(new BrushPanel());


        if (DeviceUtils.isArtFilterSupported())
            editViewList.add(new ArtFilterPanel());

        editContainer.setEditViewList(editViewList);
    }

    /**
     * Creates a horizontal menu over editViewList; in single-tool modes the menu has one entry.
     */
    private void setupMenuList() {
        menuLayoutManager = new LinearLayoutManager(this);
        menuLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuList.setLayoutManager(menuLayoutManager);
        menuAdapter = new EditMenuAdapter(this, this, editViewList);
        menuList.setAdapter(menuAdapter);
    }

    /**
     * The null check keeps this callable without onCreate having created the list first.
     */
    private void initScreenshotViews() {
        if (editViewList == null) editViewList = new CopyOnWriteArrayList<>();
        editViewList.add(new CropEditTool());
        editViewList.add(new BrushPanel());
        editViewList.add(new TextTool());
        editViewList.add(new MosaicTool());
        editViewList.add(new RotateFragment());
        if (Build.VERSION.SDK_INT > 20) {
            editViewList.add(new AdjustTool());
        }
        editContainer.setEditViewList(editViewList);
    }

    /**
     * Runs on the UI thread once sourceBitmap is decoded. Modes -1 and -2 reveal the menu. A
     * single-tool mode opens its panel with the bitmap and hides the main root, so cancelling that
     * panel ends the activity through onModuleCancel.
     */
    private void showEditPage() {
        if (imageRenderer != null) {
            imageRenderer.setPhotoView(previewView);
            imageRenderer.setInstagramEditView(instagramView);
        }
        switch (editMode) {
            case -2:
            case -1:
                menuList.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
                editContainer.showEditView(editMode, sourceBitmap);
                mainRoot.setVisibility(View.GONE);
                break;
            default:
                ToastUtils.show(this, R.string.delete_fail);
                finish();
                break;
        }

        // Saving is allowed only from here on, after a non-null bitmap has been set.
        saveBtn.setClickable(true);
    }

    /**
     * The menu stays invisible until decoding succeeds, so no panel can be opened without a
     * bitmap.
     */
    private void loadSourceImage() {
        menuList.setVisibility(View.INVISIBLE);
        imagePath = getIntent().getStringExtra("ImagePath");

        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // Passes the display's real size (including system decoration on API 17 and above)
                // to BitmapUtils.decodeSampledFile as the target width and height.
                Display dis = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                if (Build.VERSION.SDK_INT >= 17) {
                    dis.getRealSize(point);
                } else {
                    dis.getSize(point);
                }
                return BitmapUtils.decodeSampledFile(imagePath, point.x * 1.0f, point.y * 1.0f, false);
            }
        }).onSuccess(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                sourceBitmap = task.getResult();
                // A file that cannot be decoded shows a toast and closes the editor.
                if (sourceBitmap == null) {
                    Toast.makeText(EditActivity.this, getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
                    finish();
                    return null;
                }

                previewView.setPhoto(sourceBitmap);
                showEditPage();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onPause() {
        // Calls every panel's onDestroy on each pause, including when a share, cutout or sticker
        // screen starts on top; the list itself is kept.
        for (EditPanel v : editViewList) {
            v.onDestroy();
        }
        CameraSettings.getInstance().markSaveToolTipShown();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the preview before the bitmap it shows is recycled below.
        previewView.release();
        imagePath = null;
        if (animator != null) {
            animator.end();
            animator = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // Clears the static BitmapCache state, so the next editor starts unlocked.
        BitmapCache.releaseCache();
        BitmapCache.cacheLocked = false;
        PhotoEditStatisUtils.getInstance().reset();
        // Removes the promo message and any queued save messages 1 and 2.
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }


    /**
     * Checks special ids before the generic path. Id 16 goes to the watermark panel when one
     * exists and otherwise falls through. Ids 21, 22 and 23 export the image first, 20 toggles
     * Instagram mode, and any other id opens the matching panel.
     */
    @Override
    public void onModuleSwitch(int moduleId) {
        if (moduleId == 16) {
            if (null != toolPanel) {
                toolPanel.enterEditMode();
                return;
            }
        }

        // Writes sourceBitmap to a fixed cache file, overwriting any earlier export, then starts
        // the cutout screen with that file. The continuation runs only if writing succeeded; on
        // failure the loading dialog stays up and nothing starts.
        if (moduleId == 21) {
            showSavingDialog(getResources().getString(R.string.loading));
            Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String path = getCacheDir().getPath() + "/edit_cut_img.png";
                    ImageSaver.saveBitmap(sourceBitmap, path);
                    return path;
                }
            }).onSuccess(new Continuation<String, Object>() {
                @Override
                public Object then(Task<String> task) throws Exception {
                    if (savingDialog != null) {
                        savingDialog.dismiss();
                    }

                    String path = task.getResult();

                    // Records edit_page as the store source before the cutout screen opens.
                    StoreRequest storeRequest = new StoreRequest();
                    storeRequest.fromSource = "edit_page";
                    CutoutState.setItem(storeRequest);

                    CutEditActivity.startWithPath(EditActivity.this, path, "edit_page");

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }

        // Same export as id 21, then opens StickerActivity with the third argument true; id 23
        // differs only in passing false.
        if (moduleId == 22) {
            showSavingDialog(getResources().getString(R.string.loading));
            Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String path = getCacheDir().getPath() + "/edit_cut_img.png";
                    ImageSaver.saveBitmap(sourceBitmap, path);
                    return path;
                }
            }).onSuccess(new Continuation<String, Object>() {
                @Override
                public Object then(Task<String> task) throws Exception {
                    if (savingDialog != null) {
                        savingDialog.dismiss();
                    }

                    String path = task.getResult();

                    //sticker
                    Intent intent = StickerActivity.Companion.createIntent(EditActivity.this, "edit_page", true, path, null, false);
                    startActivity(intent);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }

        if (moduleId == 23) {
            showSavingDialog(getResources().getString(R.string.loading));
            Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String path = getCacheDir().getPath() + "/edit_cut_img.png";
                    ImageSaver.saveBitmap(sourceBitmap, path);
                    return path;
                }
            }).onSuccess(new Continuation<String, Object>() {
                @Override
                public Object then(Task<String> task) throws Exception {
                    if (savingDialog != null) {
                        savingDialog.dismiss();
                    }

                    String path = task.getResult();

                    //sticker
                    Intent intent = StickerActivity.Companion.createIntent(EditActivity.this, "edit_page", false, path, null, false);
                    startActivity(intent);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }

        if (moduleId == 20) {
            instagramMode = !instagramMode;

            // Entering the mode copies the renderer's watermark position and bounds into the
            // Instagram view.
            if (instagramMode) {
                instagramView.setVisibility(View.VISIBLE);
                instagramView.setBitmap(sourceBitmap);
                if(null!=imageRenderer){
                    instagramView.updateWaterMark(imageRenderer.getWatermarkX(),imageRenderer.getWatermarkY(),imageRenderer.getWatermarkBounds());
                }
                previewView.setVisibility(View.GONE);
                String tip = getResources().getString(R.string.edit_mode_tip);
                String mode = getResources().getString(R.string.edit_instagram);
                ToastUtils.show(CameraApp.getGlobalContext(), String.format(tip, mode));
            } else {
                // Leaving the mode copies the position set in the Instagram view back into the
                // renderer, so the saved watermark follows it.
                instagramView.setBitmap(null);
                instagramView.setVisibility(View.GONE);
                previewView.setVisibility(View.VISIBLE);
                if(null!=imageRenderer){
                    imageRenderer.setWatermarkBounds(instagramView.getWaterCanvas().getPositionX(),instagramView.getWaterCanvas().getPositionY(),instagramView.getDstRect());
                }
                String tip = getResources().getString(R.string.edit_mode_tip);
                String mode = getResources().getString(R.string.makeup_origin);
                ToastUtils.show(CameraApp.getGlobalContext(), String.format(tip, mode));

            }
            // Keeps the menu item's selected state equal to the mode.
            setFunctionChecked(moduleId, instagramMode);
            return;
        }

        // A missing or recycled bitmap ends the editor instead of opening a panel on it.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            currentFunction = moduleId;
            editContainer.showEditView(moduleId, sourceBitmap);
            mainRoot.setVisibility(View.GONE);
            inFunctionMode = true;
        } else {
            ToastUtils.show(this, R.string.delete_fail);

            finish();
        }



    }

    /**
     * Marks only the first panel with the id; the whole menu is redrawn because the adapter is
     * told that every item changed.
     */
    private void setFunctionChecked(int moduleId, boolean instagramMode) {
        for (EditPanel v : editViewList) {
            if (v.getModuleId() == moduleId) {
                v.setSelected(instagramMode);
                if (menuAdapter != null) {
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Full and screenshot editors return to the menu; single-tool editors have no menu to return
     * to, so they finish.
     */
    @Override
    public void onModuleCancel(int moduleId) {
        if (editMode == -1 ||
                editMode == -2) {
            editContainer.hideEditView();
            mainRoot.setVisibility(View.VISIBLE);
            inFunctionMode = false;
        } else {
            finish();
        }
    }

    /**
     * Created without a Looper argument during activity construction, so it runs on the main
     * thread. Message 1, posted 1500 ms after the save task, shows the success text and schedules
     * message 2 for 1200 ms later, 2.7 s after the save in all.
     */
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message handle) {
            String title;
            title = getString(R.string.save_succeed);
            switch (handle.what) {
                case 1:
                    savingDialog.showMessage(title);
                    resultHandler.sendEmptyMessageDelayed(2, 1200);
                    break;
                // Sharing starts before the result is set and the activity finishes, so the share
                // screen opens as the editor closes; a null savedPath just finishes without a
                // result.
                case 2:
                    if (null != savedPath) {
                        checkConsentThenShare(savedPath);
                    }
                    if (savingDialog != null) {
                        savingDialog.dismiss();
                    }
                    if (null != savedPath) {
                        finishWithResult(savedPath);
                    } else {
                        finish();
                    }
                    break;
                case 4:
                    PromoTrigger.showPromoForCode(EditActivity.this, editMode);
                    break;
            }
        }
    };

    /**
     * Records the id first. Full and screenshot editors adopt the bitmap and stay open;
     * single-tool editors save it at once.
     */
    @Override
    public void onModuleResult(int moduleId, Bitmap bitmap) {
        recordUsedFunction(moduleId);
        if (editMode == -1 ||
                editMode == -2) {
            hasUnsavedChanges = true;
            mainRoot.setVisibility(View.VISIBLE);
            inFunctionMode = false;
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap = null;
            }
            sourceBitmap = bitmap;
            previewView.setPhoto(sourceBitmap);
            if(instagramMode){
                instagramView.setBitmap(sourceBitmap);
            }
            // Re-selects the watermark panel's current index now that the new bitmap is in place.
            if(null!=toolPanel){
                toolPanel.selectItem(null, toolPanel.getCurrentIndex(), false);
            }
            editContainer.hideEditView();
        } else {
            sourceBitmap = bitmap;
            saveImage();
        }
    }

    /**
     * Keeps first-use order; for example, results 4, 2, 4 leave [4, 2].
     */
    private void recordUsedFunction(int functionId) {
        if (usedFunctions.contains(functionId)) {
            return;
        }
        usedFunctions.add(functionId);
    }

    @Override
    public void addTagAt(float x, float y) {
    }

    @Override
    public void onTagLongPress(MarkTag tag) {
    }

    /**
     * Acts only when module 10 was the last one opened and an ArtFilterPanel is in the list; it
     * refreshes that panel and returns to the main view.
     */
    @Override
    public void onCustomBackPressed() {
        if (currentFunction == 10) {
            for (EditPanel editPanel : editViewList) {
                if (editPanel instanceof ArtFilterPanel) {
                    ((ArtFilterPanel) editPanel).refreshPreview();
                    editContainer.hideEditView();
                    mainRoot.setVisibility(View.VISIBLE);
                    inFunctionMode = false;
                    break;
                }
            }
        }
    }

    /**
     * Checks in order: the click filter, then the watermark panel's confirmEdit, then an open
     * panel, then unsaved changes, and finally the default back.
     */
    @Override
    public void onBackPressed() {
        if (!ClickFilter.isClickAllowed())
            return;
        if (toolPanel != null) {
            if (toolPanel.confirmEdit()) {
                return;
            }
        }
        // If any panel in the list reports full screen, the back press is swallowed entirely.
        if (inFunctionMode) {
            for (EditPanel editPanel : editViewList) {
                if (editPanel.isFullScreen()) {
                    return;
                }
            }
            editContainer.hideEditView();
            mainRoot.setVisibility(View.VISIBLE);
            inFunctionMode = false;
        } else if (hasUnsavedChanges) {
            confirmDiscardChanges();
        } else {
            // Page-exit tracking runs after the default back, when the trigger for page 18 is
            // enabled.
            super.onBackPressed();
            if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY, 18)) {
                ActionTracker.getInstance(this).onPageExit(18);
            }
        }
    }

    private void confirmDiscardChanges() {
        FragmentManager fm = getSupportFragmentManager();
        String title = getString(R.string.discard_changes);
        String msg = getString(R.string.exist_without_save_message);
        String confirmString = getString(R.string.confirm);
        // -1 is the request code reported back to onConfirm, which discards the edits
        // through cancelEdit.
        ConfirmDialog dialog = ConfirmDialog.newInstance(this, title, msg, -1, getString(R.string.camera_internal_cancel), confirmString, true, true);
        dialog.setListener(this);
        dialog.show(fm, "DiscardChangesDialog");
    }



    /**
     * Action 3 comes from the save-location dialog and opens settings; the save is not retried, so
     * the user taps save again.
     */
    @Override
    public void onConfirm(int action) {
        switch (action) {
            case 3:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case -1:
                cancelEdit();
                break;
        }
    }

    /**
     * finish only schedules the close, so the tracking call after it still runs.
     */
    private void cancelEdit() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY, 18)) {
            ActionTracker.getInstance(this).onPageExit(18);
        }
    }

    /**
     * Each panel writes into one shared bundle in list order, so a key written by two panels keeps
     * the later value.
     */
    private void reportEditStats() {
        Bundle bundle = new Bundle();
        for (EditPanel v : editViewList) {
            v.saveState(bundle);
        }
        if (!TextUtils.isEmpty(fromSource)) {
            bundle.putString("from_source_s", fromSource);
        }
        AnalyticsLogger.logEventByCode(67240309, bundle);
    }

    private void saveImage() {
        // Cleared first, so a failed or blocked save leaves savedPath null.
        savedPath = null;
        // 2: save location needs confirmation, 1: not enough storage
        int locationMode = FileUtils.getSaveLocationState();
        if (locationMode == 2) {
            showSaveLocationDialog();
            return;
        } else if (locationMode == 1) {
            Toast.makeText(this, R.string.not_enough_storage, Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog shown here is the one that resultHandler updates and dismisses after a
        // successful save.
        showSavingDialog(getResources().getString(R.string.saving_photo));
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                BitmapSaver task;
                // Instagram mode renders at the screen width in pixels; for example, a
                // 1080-pixel-wide screen passes 1080.
                if (instagramMode ) {
                    WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    int screenWidth = outMetrics.widthPixels;

                    task= new BitmapSaver(getBaseContext(), null, imagePath, instagramView.renderBitmap(screenWidth), false);
                    PhotoEditStatisUtils.getInstance().setFrame("frame_1:1");
                }else if(imageRenderer!=null){
                    task = new BitmapSaver(getBaseContext(), null, imagePath, imageRenderer.applyWatermark(sourceBitmap), false);
                    PhotoEditStatisUtils.getInstance().setFrame("frame_orign");
                }else {
                    if (CameraSettings.getInstance().isWaterMarkEnable()) {
                        sourceBitmap = ImageSaver.addWatermark(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), 0, EditActivity.this);

                    }
                    task = new BitmapSaver(getBaseContext(), null, imagePath, sourceBitmap, false);
                    PhotoEditStatisUtils.getInstance().setFrame("frame_orign");
                }


                return task.save();
            }
        }).continueWith(new Continuation<String, Object>() {
            // continueWith runs on both outcomes. A fault dismisses the dialog and shows a toast;
            // a success stores the path and posts message 1 for 1500 ms later.
            @Override
            public Object then(Task<String> task) throws Exception {
                if (task.isFaulted()) {
                    if (savingDialog != null) {
                        savingDialog.dismiss();
                    }
                    ToastUtils.show(EditActivity.this, R.string.save_failed);
                    return null;
                }
                savedPath = task.getResult();
                resultHandler.sendEmptyMessageDelayed(1, 1500);
                PhotoEditStatisUtils.getInstance().report();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Creates a new dialog on each call and replaces the field. Any exception while showing or
     * starting it is swallowed, so the calling work proceeds without a visible dialog.
     */
    private void showSavingDialog(String content) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        savingDialog = LoadingDialog.newInstance(content, false);
        savingDialog.setListener(this);
        try {
            savingDialog.show(fragmentTransaction, "savingdialog");
            savingDialog.startLoading();
        } catch (Exception e) {
            //EmptyBody
        }
    }

    /**
     * Request code 3 makes onConfirm open the settings screen.
     */
    private void showSaveLocationDialog() {
        FragmentManager fm = getSupportFragmentManager();
        String title = getString(R.string.setting_save_location);
        String msg = getString(R.string.setting_save_location_description);
        String confirmString = getString(R.string.ok);
        String exitString = getString(R.string.camera_internal_cancel);
        ConfirmDialog dialog = ConfirmDialog.newInstance(this, title, msg, 3, exitString,
                confirmString, true, true);
        dialog.setListener(this);
        dialog.show(fm, "sdCardSaveLocationDialog");
    }

    private void checkConsentThenShare(String path) {
        // If consent is already settled, checkOrShowGdpr returns true and sharing starts at once.
        // Otherwise one of the callbacks decides later, and a rejection closes the editor.
        if (GdprUtils.checkOrShowGdpr(this, new GdprCallback() {
            @Override
            protected void onGranted(boolean requestSuccessful, ArrayList<com.fantasy.manager.api.ManagerItem> consentList) {
                shareEditedImage(path);
            }

            @Override
            protected void onDenied(boolean requestSuccessful, ArrayList<com.fantasy.manager.api.ManagerItem> consentList) {
                EditActivity.this.finish();
            }
        })) {
            shareEditedImage(path);
        }
    }

    /**
     * Passes the used-function list with the saved path; tracks the page exit when the save-button
     * trigger is enabled.
     */
    private void shareEditedImage(String path) {
        StatsReporter.logEvent("edit_done_ui", "edit_page");
        FeedCategory editScene = getEditScene();
        Intent shareIntent = CommonShareActivity.createIntent(EditActivity.this, path,"edit_page");
        shareIntent.putIntegerArrayListExtra("edit_used_function", usedFunctions);
        startActivity(shareIntent);
        if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.SAVE_BUTTON_OVER, 18)) {
            ActionTracker.getInstance(this).onPageExit(18);
        }
    }

    /**
     * Only the path is kept. On recreation, loadSourceImage reads ImagePath from the intent again,
     * so edits held in sourceBitmap are not restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("ImagePath", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        imagePath = savedInstanceState.getString("ImagePath");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Gives startEditForResult callers the saved path under "result".
     */
    private void finishWithResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("result", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Maps modes 18, 10, 9, 15 and 19 to their own categories; every other mode maps to EDIT.
     */
    private FeedCategory getEditScene(){
        FeedCategory scene;
        switch (editMode){
            case 18:
                scene = FeedCategory.BLEND;
                break;
            case 10:
                scene = FeedCategory.ART_FILTER;
                break;
            case 9:
                scene = FeedCategory.PIP;
                break;
            case 15:
                scene = FeedCategory.POSTER;
                break;
            case 19:
                scene = FeedCategory.MAKE_UP;
                break;
            default:
                scene = FeedCategory.EDIT;
                break;
        }
        return scene;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1100 posts the sticky event whatever the result code.
        if (requestCode == 1100) {
            EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(4));
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Takes the bitmap another screen left in BitmapCache, makes a mutable ARGB_8888
                // copy, then recycles and clears the cached one. A failed copy, including running
                // out of memory, only shows a toast.
                case 1:
                    inFunctionMode = false;
                    hasUnsavedChanges = true;
                    if (BitmapCache.cachedBitmap != null && !BitmapCache.cachedBitmap.isRecycled()) {
                        try {
                            sourceBitmap = BitmapCache.cachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            previewView.setPhoto(sourceBitmap);
                            if(instagramMode){
                                instagramView.setBitmap(sourceBitmap);
                            }
                            BitmapCache.cachedBitmap.recycle();
                            BitmapCache.cachedBitmap = null;
                            if(null!=toolPanel){
                                toolPanel.selectItem(null, toolPanel.getCurrentIndex(), false);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(this, R.string.delete_fail);
                        } catch (OutOfMemoryError e2) {
                            ToastUtils.show(this, R.string.delete_fail);
                        }
                    }
                    break;
                // Request 4 finishes the editor whatever the result code, through this branch or
                // the else branch below.
                case 4:
                    finish();
                    break;
                // Decodes the file_path extra off the main thread and shows it in the preview; a
                // missing extras bundle skips the decode.
                case 5:
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    final String filePath = data.getStringExtra("file_path");

                    Task.callInBackground(new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() throws Exception {
                            return BitmapFactory.decodeFile(filePath);
                        }
                    }).onSuccess(new Continuation<Bitmap, Object>() {
                        @Override
                        public Object then(Task<Bitmap> task) throws Exception {
                            sourceBitmap = task.getResult();
                            if (sourceBitmap == null) {
                                return null;
                            }

                            previewView.setPhoto(sourceBitmap);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                    break;
            }
        } else if (requestCode == 4) {
            finish();
        }
    }
}
