/*
 * Runs the cut-out editing screen. It shows a canvas with a background image plus image and text
 * stickers, connects menu tabs and sub-menu panels to canvas operations, and keeps an undo/redo
 * history. It also writes the finished picture to files and hands the paths to the caller or to
 * the moment-upload screen. An image enters through onImageSelected, which may open the smart-crop
 * panel; the crop's LoadingPanel callback turns the result into a sticker. Listeners registered
 * with the tool manager under numeric operation ids react to tab and panel events, change the
 * canvas and push EditAction records that undo and redo replay through applyHistoryItem. Shared
 * fields such as hasOriginalBackground, subMenuItem and fullScreenEdit decide which panels may
 * open, how records are replayed and which save routine runs, and initView must run before any
 * call that touches views or itemManager.
 */
package com.fennomex.camera.lite.cutout.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.pribetix.camera.text.TextEditorActivity;
import com.pribetix.camera.text.model.CustomTextInfo;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.smartcrop.OperationUISmartCrop;
import com.fennomex.camera.lite.cutout.ui.filter.CutoutFilterRenderer;
import com.fennomex.camera.lite.cutout.ui.loading.OperationAnimationLayout;
import com.fennomex.camera.lite.cutout.ui.loading.OperationLoadingLayout;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.square.activity.MissionDetailActivity;
import com.fennomex.camera.lite.square.activity.UploadMomentActivity;
import com.fennomex.camera.lite.sticker.ImageSticker;
import com.fennomex.camera.lite.sticker.StickerItem;
import com.fennomex.camera.lite.sticker.StickerRendererBean;
import com.fennomex.camera.lite.sticker.StickerView;
import com.fennomex.camera.lite.store.StoreStats;
import com.fennomex.camera.lite.utils.ArrowHintHelper;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.GalleryUtils;
import com.fennomex.camera.lite.utils.ToastUtils;
import com.fennomex.camera.lite.widget.SmartCropGuideView;

import brimeren.AccountHelper;
import brimeren.AdjustPanel;
import brimeren.AnimationHelper;
import brimeren.AppConfig;
import brimeren.BackgroundBean;
import brimeren.BitmapLoader;
import brimeren.BitmapSaver;
import brimeren.CommunityHelper;
import brimeren.CropType;
import brimeren.CutoutGuidePopup;
import brimeren.CutoutState;
import brimeren.CutoutToolManager;
import brimeren.CutoutStickerManager;
import brimeren.EditAction;
import brimeren.EditBoardBase;
import brimeren.ImageFileHelper;
import brimeren.ImageSaver;
import brimeren.FilterListener;
import brimeren.IndexPanel;
import brimeren.ItemActionListener;
import brimeren.ItemChangeListener;
import brimeren.LoadingPanel;
import brimeren.MenuItem;
import brimeren.MenuPage;
import brimeren.ModeListener;
import brimeren.OperationPanel;
import brimeren.PickListener;
import brimeren.PrefUtils;
import brimeren.StickerInfo;
import brimeren.SquareBundleBean;
import brimeren.StatsReporter;
import brimeren.StickerBean;
import brimeren.StickerTag;
import brimeren.TabListener;
import brimeren.TabPanel;
import brimeren.ItemSelectListener;
import brimeren.TabStrengthListener;
import brimeren.UndoPanel;
import brimeren.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * rootView is not declared here and comes from EditBoardBase. Every view lookup and context in
 * this class goes through it, so it must be set before initView runs.
 */
public class CutOutEditBoard extends EditBoardBase {

  /**
   * Accepts only a ModeListener: any other object fails the cast with ClassCastException, while
   * null passes and clears the callback.
   */
  @Override
  public void setData(Object data) {
    ModeListener cb = (ModeListener) data;
    setCallback(cb);
  }

  @Override
  public Object getData() {
    return getCallback();
  }

  private final boolean debug = false;
  public final String empty = "";
  /**
   * Every path that adds an imported, picked, text or copied sticker compares the current count
   * with this limit using >=, so those paths refuse a new sticker once the count reaches 15 and
   * show the max_select_counts toast with the limit filled in.
   */
  private final int MAX_STICKER_COUNT = 15;

  /**
   * Shared with the caller. It owns the history (getHistory: undo, redo, push, putLayerState and
   * the baseImage record) and the table of operation ids mapped to the listeners that setupTabs
   * and setupFilterAndToolTabs register.
   */
  private CutoutToolManager toolManager;
  /**
   * Read once in the constructor. When it is non-null, the save button is labelled for publishing
   * and calls saveForShare with its mission id instead of saveCutout.
   */
  private SquareBundleBean momentPublishConfig;
  /**
   * The tab bar and its pages. It is created in setupTabs, so it stays null until initView has
   * run, and most methods here dereference it without a check.
   */
  private EditMenuTabPage itemManager;

  /**
   * The sub-menu page shown in operationSubmenuLayout, or null while the main tab bar is visible.
   * While it is set, commit, cancel and back go to it, and sticker clicks and blank clicks on the
   * canvas are ignored.
   */
  private MenuPage subMenuItem;
  private Activity activity;
  private CutOutEditCanvasView editCanvasView;
  private FrameLayout operationLayout;
  private FrameLayout operationSubmenuLayout;

  /**
   * Watermarked picture written by the last publish save. It is deleted before the next publish
   * save starts and when the activity result code is 1003.
   */
  private File savedImageFile;
  /**
   * The second picture of the last save, the plain render. Its path goes to onApply, and
   * onActivityResult deletes it after every result.
   */
  private File savedCutoutFile;
  private ModeListener callback;

  /**
   * Set when a save starts and cleared only in hideLoading, which runs on both success and
   * failure, so taps during the background write are ignored.
   */
  private boolean saving = false;
  /**
   * Background page attached to the tab bar while a bitmap background exists. It is created on the
   * first successful background decode, reused afterwards, and detached whenever the background
   * turns transparent.
   */
  private MenuPage savedBackgroundItem;
  /**
   * True while the canvas shows a bitmap background and false while it is transparent. It chooses
   * the save routine and whether a watermark is added, blocks some sub-menus, and is passed into
   * most canvas operations.
   */
  private boolean hasOriginalBackground = true;
  private OperationLoadingLayout loadingLayout;
  private OperationAnimationLayout animationLayout;
  private View topLayout;
  private ImageView undoButton;
  private ImageView redoButton;
  private View backButton;
  private TextView saveButton;
  /**
   * Name of the current background. It is written into history actions, updated on every pick and
   * replay, and returned through onApply after a save.
   */
  private String sourceTag = empty;
  /** The page the editor was opened from, reported with its events. */
  private String source = empty;
  private CutoutFilterRenderer filterHelper;
  private CutoutStickerManager stickerManager;
  /**
   * True only while the entry smart crop (step below 1) is showing. Back then asks the callback
   * for mode 1 instead of closing the crop, and any crop result clears it.
   */
  private boolean smartCropActive = false;
  /**
   * True while any smart-crop view sits in the sub-menu container; back and the crop callback
   * clear it.
   */
  private boolean smartCropOpen = false;
  private OperationUISmartCrop smartCropView;
  /**
   * File of the last picked resource. It is cleared when a strength tab is unselected or the
   * selection is reset.
   */
  private String selectedItemPath;
  /**
   * Last tab given to selectTab. It is reselected when the entry crop is confirmed or skipped.
   */
  private int currentTab;
  /**
   * Base bottom margin of the canvas, computed once on the first layout pass. Strength panels add
   * their drag offset to it, and closing a tool or switching tabs 104/105 puts it back.
   */
  private int bottomMargin;
  /**
   * True while the 304 sub-menu (logged as the eraser) is open. Undo, redo and their enabled state
   * then use the canvas's own stack instead of the tool-manager history, and back and save stay
   * hidden.
   */
  private boolean fullScreenEdit = false;
  private SmartCropGuideView smartCropGuideView;

  // whether the guide dot on the save-sticker entry is still shown
  private boolean showStickerDotGuide;


  /**
   * Handles the four top-bar buttons and logs one event per click. Undo and redo keep the initial
   * value menu_undo_redo, and an unknown id logs null as the value.
   */
  private View.OnClickListener buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      String eventValue = "menu_undo_redo";
      switch (view.getId()) {
          case R.id.back_button:
            // onBackPressed returns true only when nothing on the board consumed the back press;
            // only then is the callback told to switch to mode 2.
            if (onBackPressed()) {
              if (callback != null) {
                callback.onModeChanged(2);
              }
            }
            eventValue = "menu_back";
            break;
        case R.id.undo_button:
          // While the eraser is open, undo and redo act on the canvas's stroke stack; those
          // strokes reach the main history only as one record when the eraser is confirmed.
          if (fullScreenEdit) {
            editCanvasView.undo();
            updateUndoRedoButtons();
          } else {
            // Outside full-screen edit, the history pops a record and applyHistoryItem replays its
            // old side. A null record (nothing to undo) is ignored there.
            EditAction action = toolManager.getHistory().undo();
            applyHistoryItem(action, true);
          }
          break;
        case R.id.redo_button:
          if (fullScreenEdit) {
            editCanvasView.redo();
            updateUndoRedoButtons();
          } else {
            EditAction action = toolManager.getHistory().redo();
            applyHistoryItem(action, false);
          }
          break;
        case R.id.save_button:
          // A publish configuration turns the save into a publish: the picture is saved and passed
          // on to the upload screen instead of going back through the callback.
          if (momentPublishConfig != null) {
            saveForShare(momentPublishConfig.getMissionId());
            eventValue = "menu_publish";
          } else {
            saveCutout();
            eventValue = "menu_save";
          }
          break;
        default:
          eventValue = null;
          break;
      }
      Context context = CameraApp.getGlobalContext();
      boolean loginUser = AccountHelper.isLoggedIn(context);
      AppConfig appConfig = AppConfig.getInstance(context);
      StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null, appConfig.getChannel(), eventValue);
    }
  };

  /**
   * Only stores the collaborators and reads the save-sticker dot-guide preference, which defaults
   * to true the first time. Views do not exist until initView.
   */
  public CutOutEditBoard(Activity act, CutoutToolManager manager) {
    this.activity = act;
    this.toolManager = manager;
    momentPublishConfig = CutoutState.getSource();
    filterHelper = new CutoutFilterRenderer();
    stickerManager = new CutoutStickerManager(act, toolManager);
    showStickerDotGuide = PrefUtils.getBoolean("cut_config", act, "save_sticker_dot_guide", true);
  }

  @Override
  public void setSource(String source) {
    this.source = source;
  }

  @Override
  public void setCallback(ModeListener cb) {
    callback = cb;
  }

  public ModeListener getCallback() {
    return callback;
  }

  /**
   * Cancel reaches the open sub-menu first and otherwise the current tab page. With neither
   * present, nothing happens.
   */
  @Override
  public void onCancel() {
    if (subMenuItem != null) {
     subMenuItem.onCancel();
    } else {
      MenuPage item = itemManager.getCurrentPage();
      if (item != null) {
        item.onCancel();
      }
    }
  }

  /**
   * Only TabPanel pages can be enabled or disabled; other page types are left as they are. The
   * guide calls this when it changes step.
   */
  private void setEditPanelEnabled(boolean enabled) {
    MenuPage item = itemManager.getCurrentPage();
    if (item instanceof TabPanel) {
      TabPanel tabItem = (TabPanel)item;
      tabItem.setPanelEnabled(enabled);
    }
  }

  /**
   * With reloadContent false the tab is only recorded. Tab 102 also anchors the guide popup to tab
   * view 2 and resets the current TabPanel. The undo/redo buttons are refreshed in every case.
   */
  @Override
  public void selectTab(int tab, boolean reloadContent) {
    currentTab = tab;
    if (reloadContent) {
      itemManager.selectTab(currentTab);
    }
    if (102 == currentTab) {
      CutoutGuidePopup.showCutoutGuide(itemManager.getTabView(2));
      MenuPage item = itemManager.getCurrentPage();
      if (item instanceof TabPanel) {
        TabPanel tabItem = (TabPanel)item;
        tabItem.reset();
      }
    }
    updateUndoRedoButtons();
  }

  @Override
  public OperationAnimationLayout getAnimationLayout() {
    return animationLayout;
  }

  @Override
  public int getLayoutId() {
    return R.layout.cutout_edit_board_ui;
  }

  @Override
  public void onImageSelected(
          String originalImage,
          String resolutionSuffix,
          String cutoutImage,
          boolean online) {
    sourceTag = resolutionSuffix;
    // Start from a transparent history base so that a failed background decode below still leaves
    // a valid base.
    toolManager.getHistory().baseImage = BackgroundBean.ofTransparent();
    boolean fromCourse = TextUtils.equals(source, "from_source_course_dialog");
    // The course dialog skips the crop panel and feeds the cutout straight into the crop callback
    // as a step-0 result. onResult(0, ...) calls addStickerFromPath with online false, which goes
    // through addImageStickerFromPath. onConfirm then closes the sub-menu and reselects currentTab
    // because resultStep is 0. The guide then runs over a transparent background.
    if (fromCourse) {
      editCanvasView.applyTranslateBackground();
      hasOriginalBackground = false;
      smartCropCallback.onResult(0, cutoutImage, empty, 0);
      smartCropCallback.onConfirm();
      smartCropGuideView.setVisibility(View.VISIBLE);
      smartCropGuideView.setEditCanvasView(editCanvasView);
      smartCropGuideView.setCancelGuideListener(() -> onGuideCancel());
      smartCropGuideView.setStepChangedListener(step -> onGuideStepChanged(step));
      smartCropGuideView.start();
    } else {
      // A local cutout (non-empty and not online) opens the smart crop at step 0, which marks
      // smartCropActive. A missing or online cutout goes straight to the tab bar, and an online
      // cutout is added later in applyLoadedBitmap.
      if (!TextUtils.isEmpty(cutoutImage) && !online) {
        openSmartCrop(cutoutImage, empty, false, 0);
      } else {
        itemManager.selectTab(currentTab);
      }
      // use the original image as the background
      BitmapLoader.decodeBitmapAsync(activity, originalImage,
              bmp -> applyLoadedBitmap(originalImage, resolutionSuffix, online, cutoutImage, bmp));
    }
  }

  private void onGuideCancel() {
    if (callback != null) {
      callback.onModeChanged(0);
    }
  }

  /**
   * Guide step 1 enables the tab panel and step 2 disables it. Other steps leave it unchanged.
   */
  private void onGuideStepChanged(int step) {
    switch (step) {
      case 1:
        setEditPanelEnabled(true);
        break;
      case 2:
        setEditPanelEnabled(false);
        break;
    }
  }

  /**
   * A failed decode (null) keeps the transparent base set in onImageSelected and shows the
   * transparent canvas. A successful one attaches a new background page and records the file and
   * its suffix as the history base.
   */
  private void applyLoadedBitmap(String image, String resto, boolean online,
                                 String cutoutImage, Bitmap bmp) {
    if (bmp == null) {
      editCanvasView.applyTranslateBackground();
      hasOriginalBackground = false;
    } else {
      editCanvasView.setBitmap(bmp);
      hasOriginalBackground = true;
      savedBackgroundItem = toolManager.createBackgroundPanel();
      itemManager.attachPage(savedBackgroundItem);
    }

    if (hasOriginalBackground) {
      toolManager.getHistory().baseImage = BackgroundBean.ofFile(image, resto);
    }

    // Only online cutouts are added here; local ones arrive through the crop panel's result.
    if (online && !TextUtils.isEmpty(cutoutImage)) {
    addImageStickerFromPath(cutoutImage);
    }
  }

  /**
   * Adds a cutout as an image sticker of tag type 1, taking the next z index from the type-1
   * sequence. The state is stored with putLayerState and no EditAction is pushed, unlike the
   * online branch of addStickerFromPath. When createPage returns null, nothing is recorded. The
   * tab highlight follows the save-sticker dot guide.
   */
  private void addImageStickerFromPath(String cutoutImage) {
    StickerTag tag = new StickerTag();
    tag.filePath = cutoutImage;
    tag.type = 1;
    ImageSticker sticker = new ImageSticker(rootView.getContext(), tag);
    sticker.setMode(1);
    int zIndex = stickerManager.nextZIndex(1);
    editCanvasView.addSticker(sticker);
    StickerMenuPage stickerItem = stickerManager.createPage(itemManager, sticker, zIndex, null);
    if (null != stickerItem) {
      StickerBean bean = new StickerBean();
      bean.setSticker(sticker, stickerItem.getMenuItem());
      toolManager.getHistory().putLayerState(bean);
      updateUndoRedoButtons();
    }

    itemManager.setTabHighlighted(showStickerDotGuide);
  }

  /**
   * The crop callback passes online as step > 0, so a crop opened from the import tab (step 1)
   * takes the first branch. There the sticker keeps the given id and the add is pushed as sticker
   * operation 1, which undo can remove. A step-0 crop goes through addImageStickerFromPath.
   */
  public void addStickerFromPath(String path, String id, boolean online) {
    if (online) {
      StickerTag tag = new StickerTag();
      tag.filePath = path;
      tag.id = id;
      tag.type = 1;
      ImageSticker sticker = new ImageSticker(rootView.getContext(), tag);
      sticker.setMode(1);
      int zIndex = stickerManager.nextZIndex(1);
      editCanvasView.addSticker(sticker);
      itemManager.setTabHighlighted(showStickerDotGuide);
      StickerMenuPage stickerItem = stickerManager.createPage(itemManager, sticker, zIndex, null);
      if (null != stickerItem) {
        EditAction action = EditAction.createStickerMode(toolManager.getHistory(), sticker, null, stickerItem.getMenuItem(), 1);
        toolManager.getHistory().push(action);
        updateUndoRedoButtons();
      }
    } else {
      addImageStickerFromPath(path);
    }
  }

  /**
   * With add true, a new text sticker is created. Otherwise the sticker bound to the current sub
   * page is updated in place: its tag becomes type 4 with the new text info, its bitmap is
   * replaced, and the change is pushed as operation 0. If that page has no sticker, a new one is
   * added instead.
   */
  @Override
  public void applyText(Bitmap sticker, CustomTextInfo textInfo, boolean add) {
    if (add) {
      addTextSticker(sticker, textInfo);
    } else {
      MenuPage pageItem = itemManager.getSubPage();
      MenuItem menuItem = pageItem.getMenuItem();
      ImageSticker selectedSticker = stickerManager.findSticker(menuItem);

      if (selectedSticker == null) {
        addTextSticker(sticker, textInfo);
        return;
      }

      StickerTag tag = selectedSticker.getStickerTag();
      tag.type = 4;
      tag.textInfo = textInfo.copy();
      selectedSticker.setBitmap(sticker);
      editCanvasView.deselectAll();
      EditAction action = EditAction.createStickerMode(toolManager.getHistory(), selectedSticker, null, menuItem, 0);
      toolManager.getHistory().push(action);
      updateUndoRedoButtons();
    }
  }

  /**
   * Same flow as an online add but with tag type 4 and the rendered text bitmap, and a z index
   * from the type-4 sequence. The add is pushed as operation 1 only when createPage returns a
   * page.
   */
  private void addTextSticker(Bitmap sticker, CustomTextInfo textInfo) {
    StickerTag tag = new StickerTag();
    tag.type = 4;
    tag.textInfo = textInfo.copy();
    ImageSticker stickerInfo = new ImageSticker(rootView.getContext(), tag, sticker);
    stickerInfo.setMode(1);
    int zIndex = stickerManager.nextZIndex(4);
    editCanvasView.addSticker(stickerInfo);
    StickerMenuPage stickerItem = stickerManager.createPage(itemManager, stickerInfo, zIndex, null);
    if (null != stickerItem) {
      EditAction action = EditAction.createStickerMode(toolManager.getHistory(), stickerInfo, null, stickerItem.getMenuItem(), 1);
      toolManager.getHistory().push(action);
      updateUndoRedoButtons();
    }
  }

  /**
   * Returns false whenever the board handles back itself. That happens while loading is shown
   * (back is swallowed), during the entry crop when a callback exists (mode 1 is requested), while
   * any crop is open (it is released and closed), or while a sub-menu whose data is an
   * OperationPanel is open (the panel is cancelled). Otherwise it returns true.
   */
  @Override
  public boolean onBackPressed() {
    if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
      return false;
    }

    if (smartCropActive) {
       if (callback != null) {
         callback.onModeChanged(1);
         return false;
       }
    }

    if (smartCropOpen && smartCropView != null) {
        smartCropOpen = false;
        smartCropView.release();
        closeSubMenu(false);
        return false;
    }

    if (subMenuItem != null) {
      MenuPage menuPage = subMenuItem;
      OperationPanel panel = (OperationPanel) menuPage.getData();
      if (panel != null) {
        panel.onCancel();
        return false;
      }
    }

    return true;
  }

  /**
   * Mirrors onCancel: the sub-menu gets the commit, otherwise the current page does; with no page
   * it is a no-op.
   */
  @Override
  public void onCommit() {
    if (subMenuItem != null) {
      subMenuItem.onCommit();
    } else {
      MenuPage menuPage = itemManager.getCurrentPage();
      if (menuPage == null) {
        return;
      }
      menuPage.onCommit();
    }
  }

  /**
   * Two guards stop repeat saves: ClickFilter for fast taps and the saving flag for a save still
   * in progress. A full disk returns before saving is set, so the user can try again.
   */
  private void saveCutout() {
    if (!ClickFilter.isClickAllowed()) {
      return;
    }

    //avoid repeated clicking on the save button
    if (saving) {
      return;
    }

    if (FileUtils.getSaveLocationState() == FileUtils.SAVE_LOCATION_NO_SPACE) {
      ToastUtils.show(rootView.getContext(), R.string.not_enough_storage);
      return;
    }

    loadingLayout.show(R.string.saving_photo);
    saving = true;
    editCanvasView.clearAnimations();

    // render on the next frame, after the animations are cleared
    editCanvasView.post(new Runnable() {
      @Override
      public void run() {
        exportCutout();
      }
    });
  }

  /**
   * Runs on the UI thread one frame after saveCutout. With a mission from CommunityHelper, it
   * makes a watermark copy (marked only when a background exists) and keeps the render itself,
   * capped at 2048 on its longer side. Without a mission it makes one render using the background
   * flag and leaves outputBmp null, so only one file is written.
   */
  private void exportCutout() {
    Bitmap watermarkBmp = null;
    Bitmap outputBmp = null;

    if (CommunityHelper.getMission() != null) {
      outputBmp = editCanvasView.renderBitmap(false);
      watermarkBmp = outputBmp.copy(Bitmap.Config.ARGB_8888, true);

      // if there was a background, apply the watermark
      if (hasOriginalBackground) {
        watermarkBmp = ImageSaver.addWatermark(watermarkBmp,
                outputBmp.getWidth(), outputBmp.getHeight(), 0, activity.getApplicationContext());
      }

      // Worked example: in a 4000 x 3000 render the width is over 2048 and is the larger side, so
      // newW = 2048 and newH = (int)(3000 * 2048 / 4000 + 0.5) = 1536. A 3000 x 3000 render takes
      // the else branch and becomes 2048 x 2048. The floor of 1 keeps very thin images valid,
      // because createScaledBitmap rejects sizes below 1.
      int oldW = outputBmp.getWidth();
      int oldH = outputBmp.getHeight();
      if (oldW > 0 && oldH > 0) {
      if (oldW > 2048 || oldH > 2048) {
          int newW, newH;
          if (oldW > oldH) {
            newW = 2048;
            newH = (int) (oldH * 2048 * 1.0 / oldW + 0.5);
            newH = Math.max(newH, 1);
          } else {
            newH = 2048;
            newW = (int) (oldW * 2048 * 1.0 / oldH + 0.5);
            newW = Math.max(newW, 1);
          }

          Bitmap bmp = Bitmap.createScaledBitmap(outputBmp, newW, newH, true);
          // createScaledBitmap may return the same object when the size does not change. The
          // source is recycled only when a new bitmap was made, so the bitmap kept is never a
          // recycled one.
          if (bmp != outputBmp) {
                outputBmp.recycle();
          }
          outputBmp = bmp;
        }
      }
    } else {
      watermarkBmp = editCanvasView.renderBitmap(hasOriginalBackground);
      outputBmp = null;
    }

    final Bitmap finalOutputBmp = outputBmp;
    final Bitmap finalWaterBmp = watermarkBmp;
    // Transparent results go to doSaveBitmap, which writes PNG files (a format that keeps alpha)
    // and registers the picture with the gallery. Results with a background go through
    // BitmapSaver. Both run on a bolts background thread and report on the UI thread, where an
    // exception shows up as a faulted task.
    if (!hasOriginalBackground) {
      Task.callInBackground(new Callable<String>() {
        @Override
        public String call() throws Exception {
          return doSaveBitmap(finalWaterBmp, finalOutputBmp);
        }
      }).continueWith(new Continuation<String, Object>() {
        @Override
        public Object then(Task<String> task) throws Exception {
          onSaveResult(task);
          return null;
        }
      }, Task.UI_THREAD_EXECUTOR);
    } else {
      Task.callInBackground(new Callable<String>() {
        @Override
        public String call() throws Exception {
          return doUploadBitmap(finalOutputBmp, finalWaterBmp);
        }
      }).continueWith(new Continuation<String, Object>() {
        @Override
        public Object then(Task<String> task) throws Exception {
          onSaveResult(task);
          return null;
        }
      }, Task.UI_THREAD_EXECUTOR);
    }
  }

  /**
   * Writes the main bitmap first, registers it through GalleryUtils and broadcasts a media-scanner
   * request for its file URI, then writes the optional second bitmap. A failed write throws an
   * IOException naming the path, which faults the task. The returned path is always the main
   * picture; the second file is only held in savedCutoutFile.
   */
  private String doSaveBitmap(Bitmap watermarkBmp, Bitmap outputBmp) throws Exception {
    Context context = rootView.getContext();
    String imagePath = FileUtils.createFilePath(context, ".png");
    if (!ImageSaver.saveBitmap(watermarkBmp, imagePath)) throw new IOException(imagePath);

    File file = new File(imagePath);
    GalleryUtils.insertImage(file, context, watermarkBmp.getWidth(), watermarkBmp.getHeight(), 0, false);
    Uri uri = Uri.fromFile(file);
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

    if (outputBmp != null) {
      String cutoutPath = FileUtils.createFilePath(context, ".png");
      savedCutoutFile = new File(cutoutPath);
      if (!ImageSaver.saveBitmap(outputBmp, cutoutPath)) throw new IOException(cutoutPath);
    }

    return imagePath;
  }

  /**
   * On success, onApply receives the main picture path, the second file's path (null if none was
   * ever set) and sourceTag. On either outcome the loading layout is hidden and saving is cleared.
   */
  private void onSaveResult(Task<String> task) {
    if (task.isFaulted()) {
      showSaveError(task);
      return;
    }

    String imagePath = task.getResult();
    if (callback != null) {
      callback.onApply(
              imagePath,
              savedCutoutFile != null ? savedCutoutFile.getAbsolutePath() : null, sourceTag);
    }
    finishSave();
  }

  /**
   * Same guards as saveCutout. The previous publish picture is deleted first so repeated publishes
   * do not pile up copies; this happens before the disk check, so it is deleted even when the save
   * is then refused.
   */
  private void saveForShare(long missionId) {
    if (!ClickFilter.isClickAllowed()) {
      return;
    }

    //avoid repeated clicking on the save button
    if (saving) {
      return;
    }

    if (savedImageFile != null && savedImageFile.isFile()) {
      deleteSavedFile(savedImageFile);
    }

    if (FileUtils.getSaveLocationState() == FileUtils.SAVE_LOCATION_NO_SPACE) {
      ToastUtils.show(rootView.getContext(), R.string.not_enough_storage);
      return;
    }

    loadingLayout.show(R.string.saving_photo);
    saving = true;
    editCanvasView.clearAnimations();

    // render on the next frame, after the animations are cleared
    editCanvasView.post(new Runnable() {
      @Override
      public void run() {
        exportForUpload(missionId);
      }
    });
  }

  /**
   * Always renders with the flag false, adds the watermark only when a background exists, and caps
   * the plain render at 2048 on its longer side, as in exportCutout's mission branch. Both save
   * routines return the path of the plain render, and that path is what the upload screen
   * receives.
   */
  private void exportForUpload(long missionId) {
    Bitmap watermarkBmp = null;

    Bitmap outputBmp = editCanvasView.renderBitmap(false);
    watermarkBmp = outputBmp.copy(Bitmap.Config.ARGB_8888, true);

    // if there was a background, apply the watermark
    if (hasOriginalBackground) {
      watermarkBmp = ImageSaver.addWatermark(watermarkBmp, outputBmp.getWidth(),
              outputBmp.getHeight(), 0, activity.getApplicationContext());
    }

    int oldW = outputBmp.getWidth();
    int oldH = outputBmp.getHeight();
    if (oldW > 0 && oldH > 0) {
      if (oldW > 2048 || oldH > 2048) {
        int newW, newH;
        if (oldW > oldH) {
          newW = 2048;
          newH = (int) (oldH * 2048 * 1.0 / oldW + 0.5);
          newH = Math.max(newH, 1);
        } else {
          newH = 2048;
          newW = (int) (oldW * 2048 * 1.0 / oldH + 0.5);
          newW = Math.max(newW, 1);
        }

        Bitmap bmp = Bitmap.createScaledBitmap(outputBmp, newW, newH, true);
        if (bmp != outputBmp) {
          outputBmp.recycle();
        }
        outputBmp = bmp;
      }
    }

    final Bitmap finalOutputBmp = outputBmp;
    final Bitmap finalWaterBmp = watermarkBmp;
    if (!hasOriginalBackground) {
      Task.callInBackground(new Callable<String>() {
        @Override
        public String call() throws Exception {
          return doSaveImages(finalWaterBmp, finalOutputBmp);
        }
      }).continueWith(new Continuation<String, Object>() {
        @Override
        public Object then(Task<String> task) throws Exception {
          onMomentUploaded(task, missionId);
          return null;
        }
      }, Task.UI_THREAD_EXECUTOR);
    } else {
      Task.callInBackground(new Callable<String>() {
        @Override
        public String call() throws Exception {
          return doUploadImages(finalWaterBmp, finalOutputBmp);
        }
      }).continueWith(new Continuation<String, Object>() {
        @Override
        public Object then(Task<String> task) throws Exception {
          onMomentUploaded(task, missionId);
          return null;
        }
      }, Task.UI_THREAD_EXECUTOR);
    }
  }

  /**
   * Writes the watermarked bitmap to savedImageFile and registers it with the gallery. It then
   * writes the plain render to a second PNG kept in savedCutoutFile and returns that second path.
   */
  private String doSaveImages(Bitmap watermarkBmp, Bitmap outputBmp) throws Exception {
    Context context = rootView.getContext();
    String imagePath = FileUtils.createFilePath(context, ".png");
    if (!ImageSaver.saveBitmap(watermarkBmp, imagePath)) throw new IOException(imagePath);

    savedImageFile = new File(imagePath);
    GalleryUtils.insertImage(savedImageFile, context, watermarkBmp.getWidth(), watermarkBmp.getHeight(), 0, false);
    Uri uri = Uri.fromFile(savedImageFile);
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

    imagePath = FileUtils.createFilePath(context, ".png");
    savedCutoutFile = new File(imagePath);
    if (!ImageSaver.saveBitmap(outputBmp, imagePath)) throw new IOException(imagePath);

    return imagePath;
  }

  /**
   * Takes its parameters in the opposite order from doSaveBitmap, and exportCutout passes them to
   * match. The optional plain render is written with saveWithQuality(80) into savedCutoutFile,
   * then the watermarked bitmap with the default save, whose path is returned. With outputBmp null
   * (no mission) only one file is written.
   */
  private String doUploadBitmap(Bitmap outputBmp, Bitmap watermarkBmp) throws Exception {
    String savedPath = null;
    if (outputBmp != null) {
      Context context = rootView.getContext();
      BitmapSaver bitmapSaver = new BitmapSaver(context, null, null, outputBmp, false);
      savedPath = bitmapSaver.saveWithQuality(80);
      savedCutoutFile = new File(savedPath);
    }

    Context context = rootView.getContext();
    BitmapSaver bitmapSaver = new BitmapSaver(context, null, null, watermarkBmp, false);
    return bitmapSaver.save();
  }

  /**
   * Writes the watermarked bitmap with the default save into savedImageFile, then the plain render
   * at quality 80 into savedCutoutFile. The returned path is the plain render.
   */
  private String doUploadImages(Bitmap watermarkBmp, Bitmap outputBmp) throws Exception {
    Context context = rootView.getContext();
    BitmapSaver bitmapSaver = new BitmapSaver(context, null, null, watermarkBmp, false);
    String savedPath = bitmapSaver.save();
    savedImageFile = new File(savedPath);

    bitmapSaver = new BitmapSaver(context, null, null, outputBmp, false);
    savedPath = bitmapSaver.saveWithQuality(80);
    savedCutoutFile = new File(savedPath);

    return savedPath;
  }

  /**
   * Starts the upload screen with request code 1001. When it returns, onActivityResult opens the
   * mission detail screen and finishes this activity.
   */
  private void onMomentUploaded(Task<String> task, long missionId) {
    if (task.isFaulted()) {
      showSaveError(task);
      return;
    }

    String resultPath = task.getResult();
    UploadMomentActivity.start(activity, 1001,
            resultPath, missionId);
    finishSave();
  }

  /**
   * The only place saving is reset, so every save path must end here through finishSave or
   * showSaveError.
   */
  private void hideLoading() {
    loadingLayout.hide();
    saving = false;
  }

  private void finishSave() {
    hideLoading();
  }

  /**
   * Logs whether the failed save had a transparent background, together with the task's error
   * text, or null when there is none.
   */
  private void showSaveError(Task<String> task) {
    hideLoading();
    if (editCanvasView != null) {
      ToastUtils.show(editCanvasView.getContext(), editCanvasView.getContext()
              .getString(R.string.save_error_try_again));
    }

    String errMsg = task.getError() == null ? null : task.getError().toString();
    StatsReporter.logError("save_error", "TransparentBackground:" + Boolean.toString(!hasOriginalBackground), errMsg);
  }

  /**
   * Forgets the picked file so the same background can be picked again, and clears the highlighted
   * item when the current page is a TabPanel.
   */
  private void resetSelection() {
    selectedItemPath = null;
    MenuPage pageItem = itemManager.getCurrentPage();
    if (pageItem == null) {
      return;
    }
    if (pageItem instanceof TabPanel) {
      TabPanel panel = (TabPanel)pageItem;
      panel.clearSelection();
    }
  }

  /**
   * Keeps the tab bar in step with the background after a replay. On the 101 tab, the canvas
   * delete button follows hasOriginalBackground. A background record (101) attaches or detaches
   * the background page, while a 103 record only detaches it when the result is transparent.
   * getCurrentPage must return a page here.
   */
  private void onHistoryChanged(EditAction action) {
    MenuPage currentItem = itemManager.getCurrentPage();
    if (currentItem.getMenuItem().menuId == 101) {
     editCanvasView.setBackgroundDeleteButton(hasOriginalBackground);
    }
    switch (action.mode) {
      case 101:
        if (hasOriginalBackground) {
          itemManager.attachPage(savedBackgroundItem);
        } else {
          itemManager.detachPage(savedBackgroundItem);
          resetSelection();
        }
        break;
      case 103:
        if (!hasOriginalBackground) {
          itemManager.detachPage(savedBackgroundItem);
          resetSelection();
        }
        break;
    }
  }

  /**
   * Replays one history record: undo takes its old side and redo its new side. Mode 101 changes
   * only the background, 102 one sticker, and 103 the background plus a list of sticker states.
   * Each branch updates the canvas, baseImage, sourceTag and hasOriginalBackground together, so
   * saving and the tab bar see one consistent state.
   */
  private void applyHistoryItem(EditAction action, boolean undo) {
    if (action == null) {
      return;
    }

    switch (action.mode) {
      case 103: {
        EditAction.AllMode allMode = action.allMode;
        final BackgroundBean bean;
        if (undo) {
          bean = allMode.oldBackground;
        } else {
          bean = allMode.newBackground;
        }

        // A transparent state applies at once. A file state is decoded asynchronously, so its
        // onHistoryChanged runs later from applyHistoryBitmap, after the sticker loop below has
        // run. A bitmap state applies at once, and in this branch onHistoryChanged runs even when
        // the bitmap is null.
        if (bean.isTransparent) {
          editCanvasView.applyTranslateBackground();
          toolManager.getHistory().baseImage.setTransparent();
          sourceTag = toolManager.getHistory().baseImage.name;
          hasOriginalBackground = false;
          onHistoryChanged(action);
        } else if (bean.isFile) {
          BitmapLoader.decodeBitmapAsync(activity, bean.filePath, bmp -> applyHistoryBitmap(bean, action, bmp));
        } else {
          Bitmap bmp = bean.getBitmap();
          if (bmp != null) {
            hasOriginalBackground = true;
            editCanvasView.setBitmap(bmp);
            sourceTag = bean.name;
            toolManager.getHistory().baseImage.setBitmap(bmp, bean.name);
          }
          onHistoryChanged(action);
        }

        // Every sticker in the record is set to the same side of the change and written back with
        // putLayerState. A sticker whose menu item no longer finds a live sticker is only written
        // back.
        for (EditAction.StickerMode item : allMode.stickers) {
          StickerBean stickerBean;
          if (undo) {
            stickerBean = item.oldSticker;
          } else {
            stickerBean = item.newSticker;
          }

          ImageSticker selectedItem = stickerManager.findSticker(stickerBean.menu);
          if (selectedItem != null) {
            applyStickerState(selectedItem, stickerBean);
          }
          toolManager.getHistory().putLayerState(stickerBean);
        }
        editCanvasView.deselectAll();
        break;
      }
      case 101: {
        EditAction.BackgroundMode bgMode = action.backgroundMode;
        final BackgroundBean bean;
        if (undo) {
          bean = bgMode.oldBackground;
        } else {
          bean = bgMode.newBackground;
        }

        if (bean.isTransparent) {
          editCanvasView.applyTranslateBackground();
          toolManager.getHistory().baseImage.setTransparent();
          sourceTag = toolManager.getHistory().baseImage.name;
          hasOriginalBackground = false;
          onHistoryChanged(action);
        } else if (bean.isFile) {
          BitmapLoader.decodeBitmapAsync(activity, bean.filePath, bmp -> applyHistoryBitmap(bean, action, bmp));
        } else {
          // Unlike the 103 branch, a null bitmap here skips onHistoryChanged as well.
          Bitmap bmp = bean.getBitmap();
          if (bmp != null) {
            hasOriginalBackground = true;
            editCanvasView.setBitmap(bmp);
            sourceTag = bean.name;
            toolManager.getHistory().baseImage.setBitmap(bmp, bean.name);
            onHistoryChanged(action);
          }
        }
        break;
      }
      case 102: {
        EditAction.StickerMode stickerMode = action.stickerMode;
        switch (stickerMode.mode) {
          // Operation 0 is an in-place change; this class pushes it after opacity, text, eraser
          // and adjustment edits. The chosen side is applied to the live sticker found through its
          // menu item, and nothing happens when that sticker is gone.
          case 0: {
            StickerBean bean;
            if (undo) {
              bean = stickerMode.oldSticker;
            } else {
              bean = stickerMode.newSticker;
            }

            if (bean != null) {
              ImageSticker selectedItem = stickerManager.findSticker(bean.menu);
              if (selectedItem != null) {
                applyStickerState(selectedItem, bean);
                editCanvasView.deselectAll();
                toolManager.getHistory().putLayerState(bean);
              }
            }
            break;
          }
          case 1:
            // Undoing an add removes the sticker and its page, and redoing it rebuilds both from
            // newSticker. Both directions look the sticker up by newSticker.menu.
            if (undo) {
              MenuItem item = stickerMode.newSticker.menu;
              ImageSticker selectedItem = stickerManager.findSticker(item);
              if (selectedItem != null) {
                editCanvasView.removeSticker(selectedItem);
              }

              StickerMenuPage itemPage = stickerManager.findPageByItem(item);
              if (itemPage != null) {
                itemManager.detachPage(itemPage);
                stickerManager.removePage(itemPage);
              }

            } else {
              MenuItem item = stickerMode.newSticker.menu;
              // Rebuilding needs a bitmap; without one the method returns before the buttons are
              // refreshed.
              if (stickerMode.newSticker.getBitmap() == null) {
                return;
              }

              ImageSticker stickerInfo = new ImageSticker(rootView.getContext(), stickerMode.newSticker.filter);
              applyStickerState(stickerInfo, stickerMode.newSticker);
              editCanvasView.addStickerAtScale(stickerInfo, stickerInfo.getScale());
              stickerManager.createPage(itemManager, stickerInfo, item.menuId, null);
              toolManager.getHistory().putLayerState(stickerMode.newSticker);
            }
            break;
          case 2:
            // Operation 2 is a delete and mirrors operation 1: undo re-adds from newSticker and
            // redo removes.
            if (undo) {
              MenuItem item = stickerMode.newSticker.menu;
              if (stickerMode.newSticker.getBitmap() == null) {
                return;
              }
              ImageSticker stickerInfo = new ImageSticker(rootView.getContext(), stickerMode.newSticker.filter);
              applyStickerState(stickerInfo, stickerMode.newSticker);
              editCanvasView.addStickerAtScale(stickerInfo, stickerInfo.getScale());

              stickerManager.createPage(itemManager, stickerInfo, item.menuId, null);

              toolManager.getHistory().putLayerState(stickerMode.newSticker);
            } else {
              MenuItem item = stickerMode.newSticker.menu;
              ImageSticker selectedItem = stickerManager.findSticker(item);
              if (selectedItem != null) {
                editCanvasView.removeSticker(selectedItem);
              }

              StickerMenuPage itemPage = stickerManager.findPageByItem(item);
              if (itemPage != null) {
                itemManager.detachPage(itemPage);
                stickerManager.removePage(itemPage);
              }
            }
            break;
        }
        break;
      }
    }
   updateUndoRedoButtons();
  }

  /**
   * Completes an asynchronous background decode during replay. A failed decode (null) leaves the
   * canvas, flag, base and tab bar unchanged.
   */
  private void applyHistoryBitmap(BackgroundBean bean, EditAction action, Bitmap bmp) {
    if (bmp != null) {
      hasOriginalBackground = true;
      editCanvasView.setBitmap(bmp);
      sourceTag = bean.name;
      toolManager.getHistory().baseImage.setFile(bean.filePath, bean.name);
      onHistoryChanged(action);
    }
  }

  /**
   * Copies bitmap, matrix, alpha and flip from the saved bean onto a live sticker and puts it in
   * mode 1. The tag's text info is taken from the bean's filter tag: a copy when present, null
   * when that tag has none. With no tag on either side, the text info is left as it is.
   */
  private void applyStickerState(ImageSticker selectedItem, StickerBean stickerBean) {
    selectedItem.setBitmap(stickerBean.getBitmap());
    selectedItem.setMode(1);
    selectedItem.setMatrix(stickerBean.matrix);
    selectedItem.setAlpha(stickerBean.alpha);
    selectedItem.setFlipped(stickerBean.flipped);

    StickerTag currentTag = selectedItem.getStickerTag();
    if (currentTag != null) {
      if (stickerBean.filter != null) {
        if (stickerBean.filter.textInfo != null) {
        currentTag.textInfo = stickerBean.filter.textInfo.copy();
      } else {
        currentTag.textInfo = null;
      }
      }
    }
  }

  /**
   * Finds the views and wires the buttons and canvas listeners, then builds the listeners.
   * setupFilterAndToolTabs registers the sub-menu operations, and setupTabs creates itemManager
   * and calls populateTabs last, so every listener is registered before the tabs are filled.
   */
  @Override
  public void initView() {
    loadingLayout = rootView.findViewById(R.id.loading_layout);
    animationLayout = rootView.findViewById(R.id.sticker_animation_layout);
    topLayout = rootView.findViewById(R.id.top_layout);

    undoButton = rootView.findViewById(R.id.undo_button);
    undoButton.setOnClickListener(buttonClickListener);
    redoButton = rootView.findViewById(R.id.redo_button);
    redoButton.setOnClickListener(buttonClickListener);
    backButton = rootView.findViewById(R.id.back_button);
    backButton.setOnClickListener(buttonClickListener);
    saveButton = rootView.findViewById(R.id.save_button);
    saveButton.setOnClickListener(buttonClickListener);

    if (momentPublishConfig != null) {
      saveButton.setText(R.string.square_moment_publish);
    } else {
      saveButton.setText(R.string.save);
    }

    editCanvasView = (CutOutEditCanvasView) rootView.findViewById(R.id.cut_edit_canvas_view);
    operationLayout = rootView.findViewById(R.id.operation_layout);
    operationSubmenuLayout = (FrameLayout) rootView.findViewById(R.id.operation_submenu_layout);
    smartCropGuideView = (SmartCropGuideView) rootView.findViewById(R.id.smart_crop_guide_view);

    editCanvasView.setOnStickerOperationListener(stickerOperationListener);
    editCanvasView.setBackgroundOperationListener(backgroundOperationListener);

    setupFilterAndToolTabs();

    setupTabs();

    setupGlobalLayoutListener();
  }

  /**
   * Runs once: the listener removes itself on the first pass where both views exist, then sets the
   * canvas bottom margin to a percentage of the root height. For example, a 2000-pixel root with a
   * resource value of 25 gives 2000 * 25 / 100 = 500, and integer division drops any fraction. The
   * guide also receives the root height when it is visible.
   */
  private void setupGlobalLayoutListener() {
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (editCanvasView == null || rootView == null) {
          return;
        }

        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int percent = editCanvasView.getContext().getResources().
                getInteger(R.integer.drag_min_height_percent);
        bottomMargin = rootView.getHeight() * percent / 100;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)editCanvasView.getLayoutParams();
        p.bottomMargin = bottomMargin;
        editCanvasView.setLayoutParams(p);
        if (smartCropGuideView.getVisibility() == View.VISIBLE) {
          smartCropGuideView.setRootViewHeight(rootView.getHeight());
        }
      }
    });
  }

  /**
   * Both sources share one look: enabled buttons get the translucent color filter and disabled
   * ones the half-black one.
   */
  private void updateUndoRedoButtons() {
    Resources resources = rootView.getContext().getResources();
    if (fullScreenEdit) {
      if (editCanvasView.canRedo()) {
        redoButton.setEnabled(true);
        redoButton.setColorFilter(resources.getColor(R.color.translucent));
      } else {
        redoButton.setEnabled(false);
        redoButton.setColorFilter(resources.getColor(R.color.black_50_percent));
      }

      if (editCanvasView.canUndo()) {
        undoButton.setEnabled(true);
        undoButton.setColorFilter(resources.getColor(R.color.translucent));
      } else {
        undoButton.setEnabled(false);
        undoButton.setColorFilter(resources.getColor(R.color.black_50_percent));
      }
    } else {
      if (toolManager.getHistory().canRedo()) {
        redoButton.setEnabled(true);
        redoButton.setColorFilter(resources.getColor(R.color.translucent));
      } else {
        redoButton.setEnabled(false);
        redoButton.setColorFilter(resources.getColor(R.color.black_50_percent));
      }

      if (toolManager.getHistory().canUndo()) {
        undoButton.setEnabled(true);
        undoButton.setColorFilter(resources.getColor(R.color.translucent));
      } else {
        undoButton.setEnabled(false);
        undoButton.setColorFilter(resources.getColor(R.color.black_50_percent));
      }
    }
  }

  /**
   * In full-screen edit only undo and redo can appear; back and save stay hidden even when visible
   * is true.
   */
  private void setBottomButtonsVisible(boolean visible) {
    if (visible) {
      redoButton.setVisibility(View.VISIBLE);
      undoButton.setVisibility(View.VISIBLE);
      backButton.setVisibility(View.VISIBLE);
      saveButton.setVisibility(View.VISIBLE);
    } else {
      redoButton.setVisibility(View.GONE);
      undoButton.setVisibility(View.GONE);
      backButton.setVisibility(View.GONE);
      saveButton.setVisibility(View.GONE);
    }

    if (fullScreenEdit) {
      backButton.setVisibility(View.GONE);
      saveButton.setVisibility(View.GONE);
    }
  }

  /**
   * Returns the board to the tab bar. The open sub-menu page gets onCancel and is dropped, the
   * container is emptied, the tab panel and bottom buttons reappear, and canvas zoom is turned
   * off. closeTool also restores the canvas border and the base bottom margin.
   */
  private void closeSubMenu(boolean closeTool) {
    if (subMenuItem != null) {
      subMenuItem.onCancel();
      subMenuItem = null;
    }

    setBottomButtonsVisible(true);
    operationLayout.setVisibility(View.VISIBLE);
    operationSubmenuLayout.setVisibility(View.GONE);
    operationSubmenuLayout.removeAllViews();

    MenuPage pageItem = itemManager.getCurrentPage();
    if (pageItem instanceof TabPanel) {
      TabPanel tabItem = (TabPanel)pageItem;
      tabItem.setPanelVisible(true);
    }

    updateUndoRedoButtons();
    editCanvasView.setZoomable(false);

    if (closeTool) {
      editCanvasView.setBorder(true);
      RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)editCanvasView.getLayoutParams();
      p.bottomMargin = bottomMargin;
      editCanvasView.setLayoutParams(p);
    }
  }

  private void closeSubMenuDefault(boolean closeTool) {
      closeSubMenu(closeTool);
  }


  /**
   * Reuses one crop view. A step below 1 is the entry crop: it sets smartCropActive and tags the
   * view with this board's source. Step 1 and above clear the flag and tag the view cutout_import.
   * The crop reports back through smartCropCallback.
   */
  private void openSmartCrop(String image, String resto, boolean online, int step) {
    if (smartCropView == null) {
      smartCropView = new OperationUISmartCrop();
    }

    if (step < 1) {
      smartCropActive = true;
      smartCropView.setSource(source);
    } else {
      smartCropActive = false;
      smartCropView.setSource("cutout_import");
    }

    smartCropView.setOperationData(smartCropCallback);

    setBottomButtonsVisible(false);
    operationSubmenuLayout.setVisibility(View.VISIBLE);
    operationLayout.setVisibility(View.GONE);
    View view = smartCropView.createView(LayoutInflater.from(rootView.getContext()));
    // A view that still has a parent cannot be added to another layout (addView throws
    // IllegalStateException), so the old parent is emptied before the view moves into the sub-menu
    // container.
    ViewParent parent = view.getParent();
    if ((parent instanceof ViewGroup)) {
      ((ViewGroup) parent).removeAllViews();
    }

    operationSubmenuLayout.removeAllViews();
    operationSubmenuLayout.addView(view);
    smartCropView.loadImage(image, resto, online, step);

    MenuPage pageItem = itemManager.getCurrentPage();
    if (pageItem instanceof TabPanel) {
      TabPanel panel = (TabPanel)pageItem;
      panel.setPanelVisible(false);
    }
    smartCropOpen = true;
  }

  /**
   * Builds the tab bar and registers the listeners for tabs 101-103, 306, 104 and 105.
   * populateTabs runs last, after every operation id has its listener.
   */
  private void setupTabs() {
    itemManager = new EditMenuTabPage(toolManager);
    itemManager.setListener(new ItemSelectListener() {
      // Kept per listener so that selecting the page already shown neither reruns the layout
      // changes nor logs a second event.
      private MenuPage lastPage;

      @Override
      public void onItemChanged(MenuPage page) {
        if (page == null) {
          return;
        }

        //avoid repeated tab selection
        if (lastPage == page) {
          return;
         } else {
           lastPage = page;
         }

        boolean arrow = true;
        // The canvas delete button for the background shows only on the 101 tab, and only when a
        // bitmap background exists.
        if (page.getMenuItem().menuId == 101) {
          editCanvasView.setBackgroundDeleteButton(hasOriginalBackground);
        } else {
          editCanvasView.setBackgroundDeleteButton(false);
        }

        editCanvasView.setBorder(true);

        // Tabs 104 and 105 have no drag offset, so the canvas returns to the base margin.
        if ((page.getMenuItem().menuId == 104) || (page.getMenuItem().menuId == 105)) {
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)editCanvasView.getLayoutParams();
          layoutParams.bottomMargin = bottomMargin;
          editCanvasView.setLayoutParams(layoutParams);
        }

        String eventValue = null;
        switch (page.getMenuItem().menuId) {
            case 101:
              eventValue = "tab_background";
              break;
            case 102:
              eventValue = "tab_import";
              break;
            case 103:
              eventValue = "tab_sticker";
              break;
            case 104:
              // While the save-sticker dot guide is still pending, opening tab 104 selects the
              // page of the sticker currently on the canvas.
              if (showStickerDotGuide) {
                StickerItem sticker = editCanvasView.getCurrentSticker();
                StickerMenuPage itemPage = stickerManager.findPage(sticker);
                itemManager.selectPage(itemPage);
              }
              arrow = false;
              eventValue = "tab_edit";
              break;
            case 105:
              eventValue = "tab_text";
              arrow = false;
              break;
            default:
              arrow = false;
              break;
        }

        // Tabs 101-103 keep arrow true and show the swipe hint when ArrowHintHelper allows it;
        // every other tab hides it.
        if (arrow) {
        if (ArrowHintHelper.shouldShowHint(activity.getApplication())) {
            editCanvasView.showArrowHint();
          }
        } else {
          editCanvasView.hideArrowHint();
        }

        Context context = CameraApp.getGlobalContext();

        AppConfig appConfig = AppConfig.getInstance(context);
        boolean loginUser = AccountHelper.isLoggedIn(context);
        StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null, appConfig.getChannel(), eventValue);
      }
      @Override
      public void onCancel() {
      }

      @Override
      public void onConfirm() {
      }
    });

    operationLayout.addView(itemManager.createView(LayoutInflater.from(rootView.getContext())));

    // One listener serves tabs 101, 102 and 103. strengthMode, set in onTabUnselected, decides
    // what a pick becomes: 0 a background, 1 an import sent to smart crop at step 1, 2 a sticker.
    // colorValue keeps the last color reported by onStrengthChanged, and 0 means no color overlay.
    TabStrengthListener strengthListener = new TabStrengthListener() {
      private int strengthMode;
      private String sourceLabel = empty;
      private int savedMargin = 0;
      private int colorValue = 0;

      @Override
      public void onTabUnselected(int mode) {
        strengthMode = mode;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)editCanvasView.getLayoutParams();
        if (savedMargin == 0) {
          savedMargin = layoutParams.bottomMargin;
        }

        layoutParams.bottomMargin = bottomMargin;
        editCanvasView.setLayoutParams(layoutParams);
        selectedItemPath = null;
      }

      @Override
      public void onItemPicked(final StickerInfo item, boolean local) {
        // A repeat pick of the same file is ignored only in background mode. Imports and stickers
        // may be picked again.
        if (strengthMode == 0) {
          if (selectedItemPath != null) {
            if (selectedItemPath.equals(item.getFilePath())) {
            return;
          }
          }
        }
        // The item's file is the path that is decoded or cropped.
        selectedItemPath = item.getFilePath();
        // The background decode is asynchronous; applyPickedBitmap runs when it finishes and reads
        // selectedItemPath again at that point.
        if (strengthMode == 0) {
          BitmapLoader.decodeBitmapAsync(activity, selectedItemPath, bmp -> applyPickedBitmap(local, item, bmp));
        } else if (strengthMode == 1) {
          if (stickerManager.getStickerCount() >= MAX_STICKER_COUNT) {
            String tips = String.format(rootView.getContext().getResources().getString(R.string.max_select_counts), MAX_STICKER_COUNT);
            ToastUtils.show(rootView.getContext(), tips);
            return;
          }

          // Step 1 marks this as an import crop: the crop's result reaches addStickerFromPath with
          // online true, so it becomes an undoable add.
          openSmartCrop(selectedItemPath, item.getStickerId(), local, 1);
        } else if (strengthMode == 2) {
          if (stickerManager.getStickerCount() >= MAX_STICKER_COUNT) {
            String tips = String.format(rootView.getContext().getResources().getString(R.string.max_select_counts), MAX_STICKER_COUNT);
            ToastUtils.show(rootView.getContext(), tips);
            return;
          }

          // Local picks use channel 2 and the rest channel 1. The runnable refreshes the undo/redo
          // buttons after the manager has added the sticker.
          stickerManager.addStickerFromItem(item, itemManager, editCanvasView, local ? 2 : 1,
                  new Runnable() {
            @Override
            public void run() {
              onMenuClosed();
            }
          });
        }

        // A pick while the guide is visible sends it back to its first step.
        if (smartCropGuideView.getVisibility() == View.VISIBLE) {
          smartCropGuideView.resetStep();
        }
      }

      // Creates the background page if none exists yet (the initial decode failed or never ran),
      // attaches it and shows the bitmap. With the guide visible, stickers keep their place;
      // otherwise the background operation is applied and stickers are deselected. The pick is
      // pushed as a file background with sourceTag, so undo can return to the previous one. A
      // failed decode only shows a load error.
      private void applyPickedBitmap(boolean local, StickerInfo item, Bitmap bmp) {
        if (bmp != null) {
          if (savedBackgroundItem == null) {
            savedBackgroundItem = toolManager.createBackgroundPanel();
          }
          itemManager.attachPage(savedBackgroundItem);
          editCanvasView.setBitmap(bmp);
          hasOriginalBackground = true;

          if (smartCropGuideView.getVisibility() == View.VISIBLE) {
            editCanvasView.fixStickerPositions();
          }

          if (smartCropGuideView.getVisibility() != View.VISIBLE) {
            editCanvasView.applyOperation(savedBackgroundItem.getMenuItem(), null, hasOriginalBackground);
            editCanvasView.deselectAll();
          }

          // The delete button is shown only when no color overlay is active, since a color tint
          // hides it in onStrengthChanged.
          if (colorValue == 0) {
          editCanvasView.setBackgroundDeleteButton(true);
        }

          // Local picks are labelled with the item's sticker id and others with local_gallery, and
          // that label becomes sourceTag.
          if (local) {
            sourceLabel = item.getStickerId();
          } else {
            sourceLabel = "local_gallery";
          }


          sourceTag = sourceLabel;
          EditAction action = EditAction.createBackgroundFromFile(toolManager.getHistory(), selectedItemPath, sourceTag);
          toolManager.getHistory().push(action);
          updateUndoRedoButtons();
        } else {
          ToastUtils.show(rootView.getContext(), R.string.store_load_failed);
        }
      }

      private void onMenuClosed() {
        updateUndoRedoButtons();
      }

      // Moves the canvas up by the panel's drag offset: with bottomMargin 500 and strength 120.7
      // the margin becomes 500 + 120 = 620, because the cast drops the fraction. A non-zero color
      // removes the border and tints the background. Color 0 restores the border and, in
      // background mode, the delete button when a background exists. The guide follows along while
      // it is visible.
      @Override
      public void onStrengthChanged(int mode, float strength, int color) {
        colorValue = color;
        if (editCanvasView == null) {
          return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)editCanvasView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin + (int)strength;
        editCanvasView.setLayoutParams(layoutParams);
        if (color == 0) {
          if (strengthMode == 0) {
            editCanvasView.setBackgroundDeleteButton(hasOriginalBackground);
          }
          editCanvasView.setBorder(true);
        } else {
          editCanvasView.setBorder(false);
          editCanvasView.setPercentBackgroundColor(color);
          if (strengthMode == 0) {
            editCanvasView.setBackgroundDeleteButton(false);
          }
        }

        if (smartCropGuideView.getVisibility() == View.VISIBLE) {
          smartCropGuideView.onPageScrolled(mode, strength, color);
        }
      }

      @Override
      public void onTabSelected(int mode) {
        ArrowHintHelper.onPageSelected(activity.getApplication(), mode);

        if (smartCropGuideView.getVisibility() == View.VISIBLE) {
          smartCropGuideView.onPageSelected(mode);
        }
      }

      @Override
      public void onConfirm() {
      }

      @Override
      public void onCancel() {

      }
    };

    // The three tabs share this one instance, so strengthMode, colorValue and the board-wide
    // selectedItemPath carry over between them.
    toolManager.registerOperation(101, strengthListener);
    toolManager.registerOperation(102, strengthListener);
    toolManager.registerOperation(103, strengthListener);

    // Listener for operation 306. Each pick becomes a sticker, on channel 2 when the last reported
    // tab is 4 and on channel 3 otherwise, subject to the sticker limit. Confirm and cancel both
    // close the sub-menu with closeTool true, which restores the border and margin.
    TabListener defaultPickListener = new TabListener() {
      private int selectedTab;
      private int savedMargin = 0;

      @Override
      public void onTabUnselected(int type) {
        selectedTab = type;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)editCanvasView.getLayoutParams();
        if (savedMargin == 0) {
          savedMargin = layoutParams.bottomMargin;
        }

        layoutParams.bottomMargin = bottomMargin;
        editCanvasView.setLayoutParams(layoutParams);
      }

      @Override
      public void onItemPicked(StickerInfo item) {
        if (stickerManager.getStickerCount() >= MAX_STICKER_COUNT) {
          String tips = String.format(rootView.getContext().getResources().getString(R.string.max_select_counts), MAX_STICKER_COUNT);
          ToastUtils.show(rootView.getContext(), tips);
          return;
        }

        int channel;
        if (selectedTab == 4) {
          channel = 2;
        } else {
          channel = 3;
        }

        stickerManager.addStickerFromItem(item, itemManager, editCanvasView, channel, new Runnable() {
          @Override
          public void run() {
            onMenuClosed();
          }
        });
      }

      private void onMenuClosed() {
        updateUndoRedoButtons();
      }

      @Override
      public void onStrengthChanged(int mode, float strength, int color) {
        if (editCanvasView == null) {
          return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)editCanvasView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin + (int)strength;
        editCanvasView.setLayoutParams(layoutParams);
        if (color == 0) {
          editCanvasView.setBorder(true);
        } else {
          editCanvasView.setBorder(false);
          editCanvasView.setPercentBackgroundColor(color);
        }
      }

      @Override
      public void onTabSelected(int mode) {
        ArrowHintHelper.onPageSelected(activity.getApplication(), mode);
      }

      @Override
      public void onConfirm() {
        closeSubMenu(true);
      }

      @Override
      public void onCancel() {
        closeSubMenu(true);
      }
    };

    toolManager.registerOperation(306, defaultPickListener);

    // Handles the pages of the 104 edit tab. onAdd applies the page's operation to its sticker.
    // onRemove opens the page as a sub-menu, except for item 313, which saves the selected sticker
    // as a picture without opening anything.
    ItemActionListener itemListener = new ItemActionListener() {
      @Override
      public void onAdd(MenuPage page) {
        ImageSticker stickerInfo = stickerManager.findSticker(page.getMenuItem());
        editCanvasView.applyOperation(page.getMenuItem(), stickerInfo, hasOriginalBackground);
      }

      @Override
      public void onRemove(MenuPage page) {
        // Nothing can open without a selected sub page, so the user is asked to pick one first.
        MenuPage pageItem = itemManager.getSubPage();
        if (pageItem == null) {
          ToastUtils.show(rootView.getContext(), R.string.choice_prospects);
          return;
        }

        final MenuItem item = page.getMenuItem();
        // Using item 313 turns the dot guide off for good through the preference and the tab
        // highlight. It then needs free space and a selected sticker, animates the sticker toward
        // the tab-4 icon when that tab exists, saves it in the background with success or failure
        // toasts, and logs the category.
        if (313 == item.menuId) {

          //handle the guide
          if (showStickerDotGuide) {
            PrefUtils.putBoolean("cut_config", editCanvasView.getContext(),
                    "save_sticker_dot_guide", false);
            showStickerDotGuide = false;
            itemManager.setTabHighlighted(showStickerDotGuide);
          }

          if (FileUtils.getSaveLocationState() == FileUtils.SAVE_LOCATION_NO_SPACE) {
            ToastUtils.show(rootView.getContext(), R.string.not_enough_storage);
            return;
          }

          ImageSticker sticker = editCanvasView.getCurrentSelectSticker();
          if (sticker == null) {
            return;
          }
          Bitmap bmp = sticker.getBitmap();

          View tabView = itemManager.getTabView(4);
          if (tabView != null) {
            Rect src = OperationAnimationLayout.getWindowRect(tabView);
            Matrix matrix = sticker.getMatrix();
            Rect dst = OperationAnimationLayout.getWindowRect(editCanvasView);
            ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
            animationLayout.startAnimation(icon, bmp, matrix, dst, src, 900);
          }

          CutoutStickerManager.saveStickerImage(editCanvasView.getContext(), bmp, new CutoutStickerManager.SaveCallback() {
            @Override
            public void onSuccess() {
              ToastUtils.show(rootView.getContext(), R.string.save_succeed);
            }

            @Override
            public void onFailure() {
              ToastUtils.show(rootView.getContext(), R.string.save_failed);
            }
          });

          AppConfig appConfig = AppConfig.getInstance(rootView.getContext());
          boolean hasLogin = AccountHelper.isLoggedIn(rootView.getContext());
          MenuPage currentSelectedPage = itemManager.getCurrentPage();
          String categoryName = currentSelectedPage.getMenuItem().getCategoryName();
          StatsReporter.logEvent("cutout_edit_function", source, categoryName, hasLogin ? "login" : "not_login", null,
                  appConfig.getChannel(),
                  "sub_menu_save_sticker");
          return;
        }

        // With a transparent background some tools are refused: item 302 under page 201, and items
        // 301 and 302 under page 202. The user is asked to choose a background first.
        MenuPage shownPage = itemManager.getCurrentPage();
        if (!hasOriginalBackground && shownPage != null) {
          switch (shownPage.getMenuItem().menuId) {
            case 201:
              if (item.menuId == 302) {
                ToastUtils.show(rootView.getContext(), R.string.choose_background);
                return;
              }
              break;
            case 202:
              if (item.menuId == 301 ||
                      item.menuId == 302) {
                ToastUtils.show(rootView.getContext(), R.string.choose_background);
                return;
              }
              break;
          }
        }

        subMenuItem = page;
        operationSubmenuLayout.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.GONE);
        View view = page.createView(LayoutInflater.from(rootView.getContext()));
        ViewParent parent = view.getParent();
        if ((parent instanceof ViewGroup)) {
          ((ViewGroup) parent).removeAllViews();
        }

        operationSubmenuLayout.removeAllViews();
        operationSubmenuLayout.addView(view);
        // The page's layout hook waits until its view has a real size.
        setupLayoutWhenReady(view, page);

        // Item 304 keeps the top bar and shows undo/redo for the canvas's own stack. Every other
        // item slides the top bar out and hides the bottom buttons when the animation ends.
        if (304 == item.menuId) {
          fullScreenEdit = true;
          setBottomButtonsVisible(true);
          updateUndoRedoButtons();
        } else {
          fullScreenEdit = false;
          Runnable task = new Runnable() {
          @Override
            public void run() {
            hideBottomButtons();
          }
        };
          AnimationHelper.slideUpOut(topLayout, task);
        }

        MenuPage currentSelectedPage = itemManager.getCurrentPage();
        if (currentSelectedPage == null) {
          return;
        }
        String eventValue = null;
        // Items 301, 302, 303 and 304 put the canvas in edit mode. 302 also shows the crop frame,
        // and 304 allows zoom and sets eraser type 1. Other items open without changing the canvas
        // and log nothing.
        switch (item.menuId) {
            case 301:
              editCanvasView.setEdit(true);
              eventValue = "sub_menu_filter";
              break;
            case 303:
              editCanvasView.setEdit(true);
              eventValue = "sub_menu_opacity";
              break;
            case 302:
              editCanvasView.setEdit(true);
              editCanvasView.showCropView();
              eventValue = "sub_menu_crop";
              break;

            case 304:
              editCanvasView.setEdit(true);
              editCanvasView.setZoomable(true);
              editCanvasView.setEraserType(1);
              eventValue = "sub_menu_eraser";
              break;
        }

        if (itemManager != null) {
          editCanvasView.setBackgroundDeleteButton(false);
        }

        if (eventValue != null) {
          String categoryName = currentSelectedPage.getMenuItem().getCategoryName();
          Context context = CameraApp.getGlobalContext();
          AppConfig appConfig = AppConfig.getInstance(context);
          boolean loginUser = AccountHelper.isLoggedIn(context);
          StatsReporter.logEvent("cutout_edit_function", source, categoryName, loginUser ? "login" : "not_login", null, appConfig.getChannel(),
                  eventValue);
        }
    }

      private void hideBottomButtons() {
        setBottomButtonsVisible(false);
      }

      @Override
      public void onConfirm() {
      }

      @Override
      public void onCancel() {
      }
    };

    toolManager.registerOperation(104, itemListener);

    // Handles tab 105 items. Item 305 starts the text editor with request code 101 when under the
    // sticker limit and opens no sub-menu. Every other item opens its page in the sub-menu the
    // same way itemListener does. Only 305 and 306 log an event, and without the login state.
    ItemChangeListener pickerListener = new ItemChangeListener() {
      @Override
      public void onItemChanged(MenuPage page) {
        MenuItem item = page.getMenuItem();
        String eventValue = null;
        if (item.menuId == 305) {
          if (stickerManager.getStickerCount() >= MAX_STICKER_COUNT) {
            String tips = String.format(rootView.getContext().getResources().getString(R.string.max_select_counts), MAX_STICKER_COUNT);
            ToastUtils.show(rootView.getContext(), tips);
            return;
          }
          TextEditorActivity.Companion.start(activity, "cutout_edit_page", 101, null);
        } else {
          subMenuItem = page;
          operationSubmenuLayout.setVisibility(View.VISIBLE);
          operationLayout.setVisibility(View.GONE);
          View view = page.createView(LayoutInflater.from(rootView.getContext()));
          ViewParent parent = view.getParent();
          if ((parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeAllViews();
          }

          operationSubmenuLayout.removeAllViews();
          operationSubmenuLayout.addView(view);
          setupLayoutWhenReady(view, page);
          Runnable task = new Runnable() {
            @Override
            public void run() {
              hideBottomButtons();
            }
          };
          AnimationHelper.slideUpOut(topLayout, task);
        }

        switch (item.menuId) {
          case 305:
            eventValue = "sub_menu_text";
            break;
          case 306:
            eventValue = "sub_menu_status";
            break;
        }

        if (eventValue != null) {
          AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());
          StatsReporter.logEvent("cutout_edit_function", source, null, null, null, appConfig.getChannel(), eventValue);
        }
      }

      private void hideBottomButtons() {
        setBottomButtonsVisible(false);
      }

      @Override
      public void onConfirm() {
      }

      @Override
      public void onCancel() {
      }
    };
    toolManager.registerOperation(105, pickerListener);
    toolManager.populateTabs(itemManager);
  }

  /**
   * Registers the sub-menu panels: filter 301, opacity 303, crop 302, eraser 304 and adjustment
   * 307/308. Each confirm pushes its result onto the tool-manager history and closes the sub-menu.
   * Each cancel puts back the earlier state, closes the sub-menu and slides the bars back in.
   */
  private void setupFilterAndToolTabs() {
    FilterListener listener = new FilterListener() {
      // Last filter applied in this session, so repeated taps on it are ignored. It is cleared on
      // confirm and cancel, so the next session applies even the same filter.
      private Filter lastFilter;

      @Override
      public void onFilterSelected(Filter f) {
        if (f == null){
          return;
        }

        if (lastFilter == f) {
          return;
        } else {
          lastFilter = f;
        }

        if (f.id == FilterHelper.ORIGINAL.id) {
          Context context = CameraApp.getGlobalContext();
          AppConfig appConfig = AppConfig.getInstance(context);
          boolean loginUser = AccountHelper.isLoggedIn(context);
          StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null,
                  appConfig.getChannel(), "sub_menu_original_filter");
        }

        // Applies the filter to the sub page's target on the canvas, with the sticker list and
        // loading layout passed along. Which target is filtered depends on the sub page and the
        // background flag.
        filterHelper.applyFilter(itemManager.getSubPage(), editCanvasView,
                stickerManager.getStickers(), loadingLayout, hasOriginalBackground, f);
      }

      @Override
      public void onConfirm() {
        lastFilter = null;
        // saveToResult records the filtered state in the history with sourceTag. The sub-menu then
        // closes without restoring the margin.
        filterHelper.saveToResult(toolManager.getHistory(), itemManager.getSubPage(), editCanvasView, stickerManager.getStickers(), hasOriginalBackground, sourceTag);
        updateUndoRedoButtons();
        closeSubMenuDefault(false);
        editCanvasView.setEdit(false);
      }

      @Override
      public void onCancel() {
        lastFilter = null;
        // applyToCanvas restores the unfiltered state before the sub-menu closes and both bars
        // slide back in.
        filterHelper.applyToCanvas(itemManager.getSubPage(), editCanvasView, stickerManager.getStickers(), hasOriginalBackground);

        closeSubMenu(false);
        AnimationHelper.slideUpIn(topLayout);
        AnimationHelper.slideDownIn(operationLayout);
        editCanvasView.setEdit(false);
      }
    };

    toolManager.registerOperation(301, listener);

    // Opacity panel for 303. getIndex stores the bound sticker's alpha in savedIndex and answers
    // 255 when no sticker is bound. setIndex previews on the canvas and marks pendingIndex.
    // Confirm pushes operation 0 only after at least one setIndex, cancel restores savedIndex, and
    // both reset their marker to -1.
    IndexPanel indexPanel = new IndexPanel() {
      private int savedIndex = -1;
      private int pendingIndex = -1;
      @Override
      public void setIndex(int index){
        pendingIndex = index;
        editCanvasView.setStickerAlpha(index);
      }

      @Override
      public int getIndex() {
        MenuPage pageItem = itemManager.getSubPage();
        MenuItem menuItem = pageItem.getMenuItem();
        ImageSticker selectedSticker =
                stickerManager.findSticker(menuItem);
        if (selectedSticker == null) {
          return 255;
        }
        savedIndex = selectedSticker.getAlpha();
        return savedIndex;
      }

      @Override
      public void onConfirm() {
        editCanvasView.setEdit(false);
        if (pendingIndex != -1) { //for undo/redo
          MenuPage pageItem = itemManager.getSubPage();
          MenuItem menuItem = pageItem.getMenuItem();
          ImageSticker selectedSticker =
                  stickerManager.findSticker(menuItem);
          EditAction action = EditAction.createStickerMode(toolManager.getHistory(), selectedSticker, null, menuItem, 0);
          toolManager.getHistory().push(action);
          updateUndoRedoButtons();
          pendingIndex = -1;
        }

        savedIndex = -1;
        closeSubMenuDefault(false);
      }

      @Override
      public void onCancel() {
        if (savedIndex != -1) {
          MenuPage pageItem = itemManager.getSubPage();
          MenuItem menuItem = pageItem.getMenuItem();
          ImageSticker selectedSticker =
                  stickerManager.findSticker(menuItem);
          if (selectedSticker != null) {
            selectedSticker.setAlpha(savedIndex);
          }
          savedIndex = -1;
        }

        closeSubMenu(false);
        AnimationHelper.slideDownIn(operationLayout);
        AnimationHelper.slideUpIn(topLayout);
        editCanvasView.setEdit(false);
      }
    };
    toolManager.registerOperation(303, indexPanel);

    // Crop-shape panel for 302. onPick previews a CropType, confirm applies the cut and pushes the
    // resulting background bitmap as a background record, and cancel drops the preview.
    PickListener resizePanel = new PickListener() {
      @Override
      public void onPick(CropType type) {
        editCanvasView.setCutOutType(type);
      }

      @Override
      public void onConfirm() {
        closeSubMenuDefault(false);
        editCanvasView.applyCutOut();
        editCanvasView.setEdit(false);

        EditAction action = EditAction.createBackgroundFromBitmap(toolManager.getHistory(), editCanvasView.getBackgroundBitmap(), sourceTag);
        toolManager.getHistory().push(action);

        updateUndoRedoButtons();
      }

      @Override
      public void onCancel() {
        closeSubMenu(false);
        AnimationHelper.slideDownIn(operationLayout);
        AnimationHelper.slideUpIn(topLayout);
        editCanvasView.cancelCutOut();
        editCanvasView.setEdit(false);
      }
    };
    toolManager.registerOperation(302, resizePanel);

    // Eraser panel for 304. Touch tracking shows and hides the pen tip, and size and brush type go
    // straight to the canvas. Both confirm and cancel end full-screen edit so that undo and redo
    // return to the tool-manager history.
    UndoPanel undoPanel = new UndoPanel() {
      @Override
      public void onStartTracking() {
        editCanvasView.showPenTip();
      }

      @Override
      public void onStopTracking() {
        editCanvasView.hidePenTip();
      }

      @Override
      public void onPenSizeChanged(int size) {
        editCanvasView.setPenSize(size);
      }

      @Override
      public void setBrushType(int type) {
        editCanvasView.setPenType(type);
      }

      @Override
      public void onConfirm() {
        fullScreenEdit = false;
        // Whether anything was erased is captured before the sub-menu closes and edit mode ends,
        // then carried into the callback that runs once setEditMode has finished.
        boolean modified = editCanvasView.hasErasedContent();
        closeSubMenuDefault(false);

        editCanvasView.setEditMode(false, new Runnable() {
          @Override
          public void run() {
            afterFinish(modified);
          }
        });
      }

      @Override
      public void onCancel() {
        fullScreenEdit = false;
        // resetEdit drops the session's strokes. The top bar was never slid out for 304, so only
        // the operation layout slides back in.
        editCanvasView.resetEdit();
        closeSubMenu(false);
        AnimationHelper.slideDownIn(operationLayout);
        editCanvasView.setEdit(false);
      }

      // Only a session that erased something becomes a history record, pushed as operation 0 on
      // the sub page's sticker.
      private void afterFinish(boolean modified) {
        // record the erased sticker in the history
        if (modified) {
          MenuPage pageItem = itemManager.getSubPage();
          MenuItem menuItem = pageItem.getMenuItem();
          ImageSticker selectedSticker =
                  stickerManager.findSticker(menuItem);
          EditAction action = EditAction.createStickerMode(toolManager.getHistory(), selectedSticker, null, menuItem, 0);
          toolManager.getHistory().push(action);
          updateUndoRedoButtons();
        }
      }
    };
    toolManager.registerOperation(304, undoPanel);

    // Brightness/contrast panel for 307 and 308. valueType, set by onAdjust, picks the field: 0 is
    // brightness, stored as an int so 1.8 becomes 1, and 1 is contrast as a float. getValue caches
    // what it returns in currentValue. Cancel writes that cached value back if the field has
    // changed since, then closes.
    AdjustPanel adjustPanel = new AdjustPanel() {
      private int valueType;

      private float currentValue = 0;

      @Override
      public void onAdjust(int type, int value) {
          valueType = type;
          editCanvasView.setEdit(true);
      }

      @Override
      public void setValue(float value) {
        StickerRendererBean bean = editCanvasView.getStickerRendererBean();
        switch (valueType) {
          case 0:
            bean.brightness = (int)value;
            break;
          case 1:
            bean.contrast = value;
            break;
        }
        editCanvasView.setStickerRendererBean(bean);
        editCanvasView.deselectAll();
      }

      @Override
      public float getValue() {
        StickerRendererBean bean = editCanvasView.getStickerRendererBean();
        switch (valueType) {
          case 0:
            currentValue = bean.brightness;
            break;
          case 1:
            currentValue = bean.contrast;
            break;
        }
        return currentValue;
      }

      @Override
      public void onConfirm() {
        if (applyAdjust()) {
          updateUndoRedoButtons();
        }

        editCanvasView.setEdit(false);
        closeSubMenuDefault(false);
      }

      @Override
      public void onCancel() {
        // put back the value read when the panel was opened
        StickerRendererBean bean = editCanvasView.getStickerRendererBean();
        float defaultValue = 0;
        switch (valueType) {
          case 0:
             defaultValue = bean.brightness;
            break;
          case 1:
            defaultValue = bean.contrast;
            break;
        }
        if (currentValue != defaultValue) {
          switch (valueType) {
            case 0:
              bean.brightness = (int)currentValue;
              break;
            case 1:
              bean.contrast = currentValue;
              break;
          }
          editCanvasView.setStickerRendererBean(bean);
        }

        closeSubMenu(false);
        AnimationHelper.slideDownIn(operationLayout);
        AnimationHelper.slideUpIn(topLayout);
        editCanvasView.setEdit(false);
      }

      // On sub page 202, the adjusted background bitmap replaces the background after the sticker
      // layout is reset, and is pushed as a background record. Otherwise the bound sticker gets
      // its getOriginalBitmap result back after resetBitmap, and operation 0 is pushed. It returns
      // false when there is nothing to apply, and onConfirm then skips refreshing the buttons.
      public boolean applyAdjust() {
        MenuPage pageItem = itemManager.getSubPage();
        MenuItem menuItem = pageItem.getMenuItem();
        if (menuItem.menuId == 202) {
          Bitmap bmp = editCanvasView.getBackgroundRendererBitmap();
          if (bmp == null) {
            return false;
          }

          editCanvasView.resetStickerLayout();
          editCanvasView.setBitmap(bmp);

          // record the background changes
          EditAction action = EditAction.createBackgroundFromBitmap(toolManager.getHistory(), bmp, sourceTag);
          toolManager.getHistory().push(action);
          return true;
        }

        ImageSticker selectedSticker =
                stickerManager.findSticker(menuItem);
        if (selectedSticker == null) {
          return false;
        }

        Bitmap bmp = selectedSticker.getOriginalBitmap();
        if (bmp == null) {
          return false;
        }

        selectedSticker.resetBitmap();
        selectedSticker.setBitmap(bmp);

        EditAction action = EditAction.createStickerMode(toolManager.getHistory(), selectedSticker, null, menuItem, 0);
        toolManager.getHistory().push(action);
        return true;
      }
    };
    toolManager.registerOperation(307, adjustPanel);
    toolManager.registerOperation(308, adjustPanel);
  }

  /**
   * Canvas callbacks for sticker gestures. They keep the tab bar's selected page in step with the
   * touched sticker, log events, enforce the sticker limit on copies, and push history records for
   * copies and deletions.
   */
  private StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
    @Override
    public void onStickerClicked(@NonNull StickerItem sticker) {
      // The touched sticker is raised first. Its page is selected only when sticker editing is
      // enabled in AppConfig, and the operation is applied only on tab 104 with no sub-menu open.
      editCanvasView.setBringToFrontCurrentSticker(sticker);
      StickerMenuPage stickerItem = stickerManager.findPage(sticker);

      if (stickerItem != null) {
        if (AppConfig.getInstance(CameraApp.getGlobalContext()).isStickerEditEnabled()) {
          itemManager.selectPage(stickerItem);
        }

        MenuItem item = stickerItem.getMenuItem();
        ImageSticker selectedSticker =
                stickerManager.findSticker(item);

        if (subMenuItem != null) {
          return;
        }

        MenuPage itemPage = itemManager.getCurrentPage();
        if (itemPage == null) {
          return;
        }

        MenuItem menuItem = itemPage.getMenuItem();
        if (menuItem.menuId != 104) {
          return;
        }

        editCanvasView.applyOperation(item, selectedSticker, hasOriginalBackground);
      }
    }

    @Override
    public void onStickerDoubleTapped(@NonNull StickerItem sticker) {
      // Only text stickers (tag type 4) reopen the text editor, prefilled with their stored text
      // info.
      if (sticker instanceof ImageSticker) {
        ImageSticker mySticker = (ImageSticker)sticker;
        StickerTag tag = mySticker.getStickerTag();
        if ((tag != null) && (tag.type == 4)) {
          TextEditorActivity.Companion.start(activity, "cutout_edit_page", 101, tag.textInfo);
        }
      }
    }

    @Override
    public void onStickerFlipped(@NonNull StickerItem sticker) {
      Context context = CameraApp.getGlobalContext();
      AppConfig appConfig = AppConfig.getInstance(context);
      boolean loginUser = AccountHelper.isLoggedIn(context);
      StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null, appConfig.getChannel(), "sub_asset_flip");
    }

    @Override
    public void onStickerZoomFinished(@NonNull StickerItem sticker) {
      Context context = CameraApp.getGlobalContext();
      AppConfig appConfig = AppConfig.getInstance(context);
      boolean loginUser = AccountHelper.isLoggedIn(context);
      StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null, appConfig.getChannel(), "sub_asset_rotate");

      // Zoom and drag both log sub_asset_rotate, and with sticker editing enabled both select the
      // touched sticker's page.
      if (appConfig.isStickerEditEnabled()) {
      StickerMenuPage itemPage = stickerManager.findPage(sticker);
      itemManager.selectPage(itemPage);
      }
    }

    @Override
    public void onStickerDragFinished(@NonNull StickerItem sticker) {
      Context context = CameraApp.getGlobalContext();
      AppConfig appConfig = AppConfig.getInstance(context);
      boolean loginUser = AccountHelper.isLoggedIn(context);
      StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null, appConfig.getChannel(), "sub_asset_rotate");

      if (appConfig.isStickerEditEnabled()) {
      StickerMenuPage itemPage = stickerManager.findPage(sticker);
      itemManager.selectPage(itemPage);
      }

      if (smartCropGuideView.getVisibility() == View.VISIBLE) {
        smartCropGuideView.onStickerMoved(sticker);
      }
    }

    @Override
    public void onStickerCopied(@NonNull StickerItem sticker) {
      Context context = CameraApp.getGlobalContext();
      AppConfig appConfig = AppConfig.getInstance(context);
      boolean loginUser = AccountHelper.isLoggedIn(context);
      StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null, appConfig.getChannel(), "sub_asset_copy");

      // The limit is checked after the copy event is logged, so a refused copy is still counted in
      // the stats.
      if (stickerManager.getStickerCount() >= MAX_STICKER_COUNT) {
        String tips = String.format(rootView.getContext().getResources().getString(R.string.max_select_counts), MAX_STICKER_COUNT);
        ToastUtils.show(rootView.getContext(), tips);
        return;
      }

      StickerTag tag = null;
      if (sticker instanceof ImageSticker) {
        tag = ((ImageSticker) sticker).getStickerTag().copy();
      }

      ImageSticker newSticker = new ImageSticker(rootView.getContext(), tag, sticker.getBitmap());
      newSticker.setMode(1);
      newSticker.setFlipped(sticker.isFlipped());
      newSticker.setAlpha(sticker.getAlpha());

      // The copy keeps flip and alpha and is moved by 20 in x and y so it does not sit exactly on
      // the original. Its z index comes from the tag type's sequence, or type 1 when the sticker
      // has no image tag.
      Matrix matrix = new Matrix(sticker.getMatrix());
      matrix.postTranslate(20, 20);
      newSticker.setMatrix(matrix);

      int zIndex = stickerManager.nextZIndex((null == tag) ? 1 : tag.type);
      editCanvasView.addStickerAtScale(newSticker, newSticker.getScale());

      StickerMenuPage stickerItem = stickerManager.findPage(sticker);
      // The new page is created next to the original's page, and only then is the add pushed as
      // operation 1.
      StickerMenuPage itemPage = stickerManager.createPage(itemManager, newSticker, zIndex, stickerItem);
      if (null != itemPage) {
        EditAction action = EditAction.createStickerMode(toolManager.getHistory(), newSticker, null, itemPage.getMenuItem(), 1);
        toolManager.getHistory().push(action);
        updateUndoRedoButtons();
      }
    }

    @Override
    public void onStickerEditClicked(@NonNull StickerItem sticker) {
      if (sticker instanceof ImageSticker) {
        StickerTag tag = ((ImageSticker) sticker).getStickerTag();
        TextEditorActivity.Companion.start(activity, "cutout_edit_page", 101, tag.textInfo);
      }
    }

    @Override
    public void onStickerDeleted(@NonNull StickerItem sticker) {

      Context context = CameraApp.getGlobalContext();
      AppConfig appConfig = AppConfig.getInstance(context);
      boolean loginUser = AccountHelper.isLoggedIn(context);
      StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null, appConfig.getChannel(), "sub_asset_fg_del");

      // Tag type 2 is reported as a sticker, 3 as a material and 1 as an import. Stickers without
      // a tag log nothing to the store stats.
      if (sticker instanceof ImageSticker) {
        ImageSticker mySticker = (ImageSticker)sticker;
        StickerTag tag = mySticker.getStickerTag();
        if ((tag != null) && (tag.type == 2)) {
          StoreStats.logStickerDeleted(tag.id);
        } else if ((tag != null) && (tag.type == 3)) {
          StoreStats.logMaterialDeleted(tag.id);
        } else if ((tag != null) && (tag.type == 1)){
          StoreStats.logImportDeleted(tag.id);
        }
      }

      // A sticker without a page is removed from the canvas without a history record; otherwise
      // its page is detached and the deletion is pushed as operation 2, which undo re-adds.
      StickerMenuPage itemPage = stickerManager.findPage(sticker);
      if (itemPage != null) {
        itemManager.detachPage(itemPage);
        stickerManager.removePage(itemPage);
        EditAction action = EditAction.createStickerMode(toolManager.getHistory(), sticker, null, itemPage.getMenuItem(), 2);
        toolManager.getHistory().push(action);
        updateUndoRedoButtons();
      }
    }

    @Override
    public void onStickerAdded(@NonNull StickerItem sticker) {
      if (sticker instanceof ImageSticker) {
        ImageSticker mySticker = (ImageSticker)sticker;
        StickerTag tag = mySticker.getStickerTag();
        if ((tag != null) && (tag.type == 2)) {
          StoreStats.logStickerSelected(tag.id);
        } else if ((tag != null) && (tag.type == 3)) {
          StoreStats.logMaterialSelected(tag.id);
        } else if ((tag != null) && (tag.type == 1) && !TextUtils.isEmpty(tag.id)){
          StoreStats.logImportSelected(tag.id);
        }
      }
    }

    @Override
    public void onStickerChanged() {
      updateUndoRedoButtons();
    }

    // Ignored while a sub-menu is open. On tab 104 the operation of the current sub page, or of
    // the background page when one exists, is applied with no sticker. The selection then moves to
    // the background page while a bitmap background exists, and is cleared otherwise.
    @Override
    public void onBlankClicked() {
      if (subMenuItem != null) {
        return;
      }
      MenuPage itemPage = itemManager.getCurrentPage();
      if (itemPage == null) {
        return;
      }
      boolean editTab = itemPage.getMenuItem().menuId == 104;
      if (savedBackgroundItem == null) {
        MenuItem item = itemManager.getSubPageItem();
        if (editTab) {
          editCanvasView.applyOperation(item, null, hasOriginalBackground);
        }
        itemManager.selectPage(null);
        return;
      }
      MenuItem item = savedBackgroundItem.getMenuItem();
      if (editTab) {
        editCanvasView.applyOperation(item, null, hasOriginalBackground);
      }
      if (hasOriginalBackground) {
        itemManager.selectPage(savedBackgroundItem);
      } else {
        itemManager.selectPage(null);
      }
    }
  };

  /**
   * Runs when the canvas's background delete button is pressed, and does nothing when the
   * background is already transparent. Otherwise it detaches the background page, switches the
   * canvas to transparent, pushes a transparent-background record so undo can bring the bitmap
   * back, hides the button and logs the deletion.
   */
  private CutOutEditCanvasView.OnBackgroundCloseListener backgroundOperationListener = new CutOutEditCanvasView.OnBackgroundCloseListener() {
    @Override
    public void onClose() {
        if (!hasOriginalBackground) {
            return;
        }

          itemManager.detachPage(savedBackgroundItem);
          resetSelection();

          hasOriginalBackground = false;
          editCanvasView.applyTranslateBackground();

          // record the changes in history
          EditAction action = EditAction.createTransparentBackground(toolManager.getHistory());
          toolManager.getHistory().push(action);

          updateUndoRedoButtons();
          editCanvasView.setBackgroundDeleteButton(false);

          Context context = CameraApp.getGlobalContext();
          AppConfig appConfig = AppConfig.getInstance(context);
          boolean loginUser = AccountHelper.isLoggedIn(context);
          StatsReporter.logEvent("cutout_edit_function", source, null, loginUser ? "login" : "not_login", null, appConfig.getChannel(), "sub_asset_bg_del");
    }
  };

  /**
   * Calls onLayoutReady once, on the first layout pass where the view has a non-zero width and
   * height. Passes with a zero size keep the listener attached for the next pass.
   */
  private void setupLayoutWhenReady(final View view, final MenuPage item) {
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
          return;
        }

        ViewUtils.removeOnGlobalLayoutListener(view, this);
        item.onLayoutReady();
      }
    });
  }

  /**
   * 1001 is the request code given to UploadMomentActivity.start; on its return the mission detail
   * opens and this activity finishes. Code 1003 deletes the publish picture. The plain render from
   * the last save is deleted after every result.
   */
  @Override
  public void onActivityResult(int requestCode) {
    super.onActivityResult(requestCode);
    if (1001 == requestCode) {
      MissionDetailActivity.start(activity);
      activity.finish();
    } else if (1003 == requestCode) {
      deleteSavedFile(savedImageFile);
    }

    deleteSavedFile(savedCutoutFile);
  }

  /** Deletes a picture this board saved, with its MediaStore row; null is ignored. */
  private void deleteSavedFile(File file) {
    if (file != null) {
      ImageFileHelper.delete(activity.getApplicationContext(), file.getAbsolutePath());
    }
  }

  /**
   * Receives the smart crop's events. onResult records the step and, for result 0, adds the
   * changed image as a sticker with online equal to step > 0. A cancel while resultStep is below 1
   * (the entry crop, or no result yet) with a callback asks for mode 1 and returns without
   * releasing or closing the crop. Later cancels, and every confirm, release and close it, and a
   * confirm after the entry crop reselects currentTab.
   */
  private LoadingPanel smartCropCallback = new LoadingPanel() {

    private int resultStep;
    @Override
    public OperationLoadingLayout getLoadingLayout() {
      return loadingLayout;
    }

    @Override
    public void onCancel() {
      smartCropOpen = false;
      if (resultStep < 1 && callback != null) {
        callback.onModeChanged(1);
        return;
      }
      if (smartCropView != null) {
        smartCropView.release();
      }
      closeSubMenu(false);
    }

    @Override
    public void onConfirm() {
      smartCropOpen = false;
      if (smartCropView != null) {
        smartCropView.release();
      }
      closeSubMenu(false);
      if (resultStep < 1) {
        itemManager.selectTab(currentTab);
      }
    }

    @Override
    public void onResult(final int result, final String changedImage, final String originalImage, final int step) {
      resultStep = step;
      smartCropActive = false;
      if (result == 0) {
        addStickerFromPath(changedImage, originalImage, (step > 0));
      }
    }
  };
}
