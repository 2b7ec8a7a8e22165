/*
 * Shows a collage editor: it reads the photo paths, layout type, piece count and theme from the
 * launching Intent, builds a PuzzleLayout and loads up to one photo per layout area into a
 * PuzzleView. Once the user selects a piece, buttons rotate, flip or replace it. A seek bar
 * changes piece padding or corner radius, and save renders the view to a bitmap that is encoded in
 * the background. The mode field is the shared state: onClick sets it, updateBottomPanel reads it
 * to choose which bottom panel to show, and the seek bar listener reads it to choose what a drag
 * changes. The layout must exist before initViews passes it to the view, and photos load only
 * after a posted callback, once initViews has run.
 */
package com.fennomex.camera.lite.puzzle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.puzzle.lib.PuzzleLayout;
import com.fennomex.camera.lite.puzzle.lib.PuzzlePiece;
import com.fennomex.camera.lite.puzzle.lib.PuzzleView;
import com.fennomex.camera.lite.utils.ToastUtils;

import brimeren.AnalyticsSink;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class PuzzleEditActivity extends BaseActivity implements View.OnClickListener {
    public static final Companion companion = new Companion(null);
    //    Components
    private PuzzleView puzzleView;
    private SeekBar seekBar;
    private View adjustPanel, editPanel;
    private TextView titleView;
    //    Parameters
    private int mode;
    /**
     * Snapshot of the seek bar progress, taken each time updateBottomPanel shows the adjust panel.
     * The close button restores it, which undoes the drag made since the adjust panel was opened.
     */
    private int savedProgress;
    private int themeId;
    private int type;
    /**
     * Piece count from the Intent; it is passed to the layout factory and reported to analytics
     * and to the save callback.
     */
    private int pieceSize;
    /**
     * Null when the Intent has no "photo_path" extra; loadPhotos then throws NullPointerException.
     */
    private List<String> photoPaths;
    private PuzzleLayout layout;
    /**
     * Each photo decode, including replacements, is sized to a screenWidth-by-screenWidth box.
     */
    private int screenWidth;
    //    Constant
    private static final boolean flag = PuzzleSettings.Companion.isDebug();
    /**
     * Lazily created map from view id to View, filled by findCachedView.
     */
    private HashMap viewCache;
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any load starts, because every Glide request uses it as its target size.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        fromSource = getIntent().getStringExtra("from_source");
        type = getIntent().getIntExtra("type", 0);
        pieceSize = getIntent().getIntExtra("piece_size", 0);
        themeId = getIntent().getIntExtra("theme_id", 0);
        photoPaths = getIntent().getStringArrayListExtra("photo_path");

        // Must run before initViews, which hands this layout to puzzleView.setPuzzleLayout.
        layout = PuzzleLayoutFactory.createLayout(type, pieceSize, themeId);
        initViews();

        if (puzzleView == null) {
            Intrinsics.throwNpe();
        }
        // The load is queued on the UI thread and runs after onCreate returns, so initViews has
        // already set up the view and its layout.
        puzzleView.post((Runnable) new Runnable() {
            public final void run() {
                reloadPhotos(PuzzleEditActivity.this);
            }
        });

        AnalyticsSink analyticsSink = PuzzleSettings.Companion.getWatcher();
        if (analyticsSink != null) {
            String layoutName = layout != null ? layout.getName() : null;
            // Reports the photo count as a string, and "0" or "" when paths or layout name are
            // missing.
            analyticsSink.logPageShow("collage_edit_page", fromSource != null ? fromSource : "", photoPaths != null ? String.valueOf(photoPaths.size()) : "0", layoutName != null ? layoutName : "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_puzzle_edit;
    }


    /**
     * Loads count = min(photo count, area count) bitmaps in parallel. Each result is stored by its
     * position, and the view is filled only when the last callback, success or failure, arrives.
     * Failed slots take a bitmap that did load. If all loads fail, nothing is added.
     */
    private final void loadPhotos() {
        if (photoPaths == null) {
            Intrinsics.throwNpe();
        }
        int photoCount = photoPaths.size();
        if (layout == null) {
            Intrinsics.throwNpe();
        }
        // count = min(photos, areas). For example, 5 photos on a 4-area layout loads only the
        // first 4.
        final int count = photoCount > layout.getAreaCount() ? layout.getAreaCount() : photoPaths.size();

        // No photos or a layout with no areas starts no loads, so the view stays empty.
        if (count == 0) {
            return;
        }
        // Indexed by photo position, so pieces keep the photo order whatever order the loads
        // finish in.
        final Bitmap[] bitmaps = new Bitmap[count];
        // Counter that is shared across callbacks. Pieces are added only when every requested
        // load has finished, in any order.
        final Ref.IntRef loaded = new Ref.IntRef();
        loaded.element = 0;

        for (int i = 0; i < count; ++i) {
            final int position = i;
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory of each
            // decoded bitmap.
            Glide.with(this).load(photoPaths.get(position)).asBitmap().override(screenWidth, screenWidth).format(DecodeFormat.PREFER_RGB_565).into((Target) (new SimpleTarget() {
                // The raw SimpleTarget callback only casts the resource and forwards it to the
                // typed handler below.
                public void onResourceReady(Object o, GlideAnimation animation) {
                    onBitmapLoaded((Bitmap) o, animation);
                }

                public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    Intrinsics.checkParameterIsNotNull(resource, "resource");
                    Intrinsics.checkParameterIsNotNull(glideAnimation, "glideAnimation");
                    bitmaps[position] = resource;
                    onPieceFinished();
                }

                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed slot is filled from another photo once all loads have finished.
                    onPieceFinished();
                }

                private void onPieceFinished() {
                    // Each request finishes exactly once, so the callback that brings the count to
                    // count builds the pieces.
                    loaded.element = loaded.element + 1;
                    if (loaded.element == count) {
                        Bitmap fallback = null;
                        // The fallback ends as the last non-null bitmap in slot order; for example
                        // [a, null, c] gives c, and slot 1 becomes c.
                        for (Bitmap bitmap : bitmaps) {
                            if (bitmap != null) {
                                fallback = bitmap;
                            }
                        }
                        // Every load failed, so no pieces are added and the background is left
                        // unchanged.
                        if (fallback == null) {
                            return;
                        }
                        for (int slot = 0; slot < count; slot++) {
                            if (bitmaps[slot] == null) {
                                bitmaps[slot] = fallback;
                            }
                        }
                        int pathCount = PuzzleEditActivity.getPhotoPaths(PuzzleEditActivity.this).size();
                        PuzzleLayout puzzleLayout = PuzzleEditActivity.getLayout(PuzzleEditActivity.this);
                        if (puzzleLayout == null) {
                            Intrinsics.throwNpe();
                        }
                        // pathCount < areaCount here exactly when count < areaCount, because
                        // count is the smaller of the two.
                        if (pathCount < puzzleLayout.getAreaCount()) {
                            PuzzleLayout fullLayout = PuzzleEditActivity.getLayout(PuzzleEditActivity.this);
                            if (fullLayout == null) {
                                Intrinsics.throwNpe();
                            }

                            // Loops over every area, not just the loaded photos, so no area is
                            // left without a piece.
                            int size =  fullLayout.getAreaCount();
                            // Fewer photos than pieces: repeat the loaded photos in order
                            for (int pieceIndex = 0; pieceIndex < size; pieceIndex++) {
                                PuzzleView view = PuzzleEditActivity.getPuzzleView(PuzzleEditActivity.this);
                                if (view == null) {
                                    Intrinsics.throwNpe();
                                }
                                // The modulo cycles the photos; for example 2 photos on 4 areas
                                // gives photos 0, 1, 0, 1.
                                view.addPiece(bitmaps[pieceIndex % count]);
                            }
                            PuzzleView view = PuzzleEditActivity.getPuzzleView(PuzzleEditActivity.this);
                            if (view == null) {
                                Intrinsics.throwNpe();
                            }
                            view.setBackgroundResource(R.color.puzzle_view_bg);
                        } else {
                            PuzzleView view = PuzzleEditActivity.getPuzzleView(PuzzleEditActivity.this);
                            if (view == null) {
                                Intrinsics.throwNpe();
                            }
                            // count equals areaCount here, so every piece gets exactly one
                            // bitmap.
                            view.addPieces(ArraysKt.toList(bitmaps));
                            PuzzleView backgroundView = PuzzleEditActivity.getPuzzleView(PuzzleEditActivity.this);
                            if (backgroundView == null) {
                                Intrinsics.throwNpe();
                            }
                            backgroundView.setBackgroundResource(R.color.puzzle_view_bg);
                        }
                        PuzzleView selectView = PuzzleEditActivity.getPuzzleView(PuzzleEditActivity.this);
                        if (selectView != null)  {
                            // Starts with the first piece selected.
                            selectView.setSelected(0);
                        }
                    }
                }
            }));
        }

    }

    /**
     * Binds the views, wires every button to onClick, configures the PuzzleView and installs the
     * selection and seek bar listeners. It ends in edit mode with the piece tools disabled.
     */
    private final void initViews() {
        puzzleView = (PuzzleView) findViewById(R.id.puzzle_view);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        adjustPanel = findViewById(R.id.ll_bottom_adjust);
        editPanel = findViewById(R.id.ll_bottom_edit);
        titleView = (TextView) findViewById(R.id.tv_txt);

        View closeTxt = findViewById(R.id.img_close);
        // The title-bar close and confirm buttons also go through onClick, where they leave adjust
        // mode.
        closeTxt.setOnClickListener((View.OnClickListener) this);
        View saveTxt = findViewById(R.id.img_save);
        saveTxt.setOnClickListener((View.OnClickListener) this);

        if (puzzleView == null) {
            Intrinsics.throwNpe();
        }

        // Starting padding of 5; the border button later copies getPiecePadding into the seek bar,
        // so the slider starts from this value.
        puzzleView.setPiecePadding(5.0f);
        puzzleView.setPuzzleLayout(layout);
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        puzzleView.setAnimateDuration(300);
        // Selecting a piece turns on rotate, flip and replace; deselecting turns them off again.
        puzzleView.setOnPieceSelectedListener((PuzzleView.OnPieceSelectedListener) (new PuzzleView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PuzzlePiece piece, int index) {
                setToolsEnabled(PuzzleEditActivity.this, true);
            }

            @Override
            public void onPieceUnselected() {
                setToolsEnabled(PuzzleEditActivity.this, false);
            }
        }));


        View replace = findViewById(R.id.btn_replace);
        View rotate = findViewById(R.id.btn_rotate);
        View flipHor = findViewById(R.id.btn_flip_horizontal);
        View flipVer = findViewById(R.id.btn_flip_vertical);
        View border = findViewById(R.id.btn_border);
        View radian = findViewById(R.id.btn_corner);
        View save = findViewById(R.id.save_button);

        replace.setOnClickListener((View.OnClickListener) this);
        rotate.setOnClickListener((View.OnClickListener) this);
        flipHor.setOnClickListener((View.OnClickListener) this);
        flipVer.setOnClickListener((View.OnClickListener) this);
        border.setOnClickListener((View.OnClickListener) this);
        radian.setOnClickListener((View.OnClickListener) this);
        save.setOnClickListener((View.OnClickListener) this);

        // Set before updateBottomPanel below, so the edit panel is shown first and no progress
        // snapshot is taken.
        mode = 3;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Modes other than 1 and 2 return without touching the view, so any progress
                    // change in edit mode has no effect.
                    switch(PuzzleEditActivity.getMode(PuzzleEditActivity.this)) {
                        case 1:
                            PuzzleView view = PuzzleEditActivity.getPuzzleView(PuzzleEditActivity.this);
                            if (view == null) {
                                Intrinsics.throwNpe();
                            }
                            // The progress value is applied directly as the padding, with no
                            // scaling.
                            view.setPiecePadding((float) progress);
                            return;
                        case 2:
                            view = PuzzleEditActivity.getPuzzleView(PuzzleEditActivity.this);
                            if (view == null) {
                                Intrinsics.throwNpe();
                            }

                            view.setPieceRadian((float) progress);
                        default:
                            return;
                    }

                }

                public void onStartTrackingTouch(SeekBar bar) {
                }

                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }

        // Initial state: the edit panel is visible and the piece tools are dimmed until a piece is
        // selected.
        updateBottomPanel();
        updateToolsEnabled(false);

    }

    /**
     * Runs the action for the clicked id, updates mode, and always ends in updateBottomPanel. In
     * adjust mode that call also snapshots the current progress into savedProgress.
     */
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        int id = v.getId();
        if (id == R.id.btn_replace) {
            // Only opens the picker; the new bitmap arrives later through onActivityResult.
            this.pickImage();
            this.mode = 3;
            AnalyticsSink analyticsSink = PuzzleSettings.Companion.getWatcher();
            if (analyticsSink != null) {
                analyticsSink.logFunctionUse("collage_edit_function", "collage_edit_page", "replace");
            }
        } else if (id == R.id.btn_rotate) {
            if (puzzleView == null) {
                Intrinsics.throwNpe();
            }

            puzzleView.rotate(90.0F);
            this.mode = 3;
            AnalyticsSink analyticsSink = PuzzleSettings.Companion.getWatcher();
            if (analyticsSink != null) {
                analyticsSink.logFunctionUse("collage_edit_function", "collage_edit_page", "rotate");
            }
        } else if (id == R.id.btn_flip_horizontal) {
            if (puzzleView == null) {
                Intrinsics.throwNpe();
            }

            puzzleView.flipHorizontally();
            this.mode = 3;
            AnalyticsSink analyticsSink = PuzzleSettings.Companion.getWatcher();
            if (analyticsSink != null) {
                analyticsSink.logFunctionUse("collage_edit_function", "collage_edit_page", "mirror");
            }
        } else if (id == R.id.btn_flip_vertical) {
            if (puzzleView == null) {
                Intrinsics.throwNpe();
            }

            puzzleView.flipVertically();
            this.mode = 3;
            AnalyticsSink analyticsSink = PuzzleSettings.Companion.getWatcher();
            if (analyticsSink != null) {
                analyticsSink.logFunctionUse("collage_edit_function", "collage_edit_page", "flip");
            }
        } else if (id == R.id.btn_border) {
            // Mode is set before setProgress, so the listener applies the current padding again,
            // which leaves it unchanged.
            mode = 1;
            if (seekBar == null) {
                Intrinsics.throwNpe();
            }

            seekBar.setVisibility(View.VISIBLE);
            if (puzzleView == null) {
                Intrinsics.throwNpe();
            }

            seekBar.setProgress((int) puzzleView.getPiecePadding());
            // Resource-defined maximum for the border slider.
            seekBar.setMax(getResources().getInteger(R.integer.max_border));
            if (titleView != null) {
                titleView.setText(R.string.border);
            }

            AnalyticsSink analyticsSink = PuzzleSettings.Companion.getWatcher();
            if (analyticsSink != null) {
                analyticsSink.logFunctionUse("collage_edit_function", "collage_edit_page", "border");
            }
        } else if (id == R.id.btn_corner) {
            if (seekBar == null) {
                Intrinsics.throwNpe();
            }

            if (puzzleView == null) {
                Intrinsics.throwNpe();
            }

            // Here setProgress runs while the previous mode is still active. From edit mode (3)
            // the listener ignores it.
            seekBar.setProgress((int) puzzleView.getPieceRadian());
            this.mode = 2;
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setMax(getResources().getInteger(R.integer.max_radian));
            if (titleView != null) {
                titleView.setText(R.string.rounded);
            }

            AnalyticsSink analyticsSink = PuzzleSettings.Companion.getWatcher();
            if (analyticsSink != null) {
                analyticsSink.logFunctionUse("collage_edit_function", "collage_edit_page", "rounded");
            }
        } else if (id == R.id.save_button) {
            // mode is not changed, so the final updateBottomPanel keeps the current panel.
            saveCollage();
        } else if (id == R.id.img_save) {
            // Confirms the adjustment: it returns to edit mode and keeps whatever value the slider
            // applied.
            this.mode = 3;
        } else if (id == R.id.img_close) {
            if (seekBar == null) {
                Intrinsics.throwNpe();
            }

            // Runs while mode is still 1 or 2, so the listener applies the restored value to the
            // view before mode goes back to 3.
            seekBar.setProgress(this.savedProgress);
            this.mode = 3;
        }

        updateBottomPanel();
    }


    /**
     * Enables or disables only replace, rotate and the two flips, with alpha 1.0 or 0.5. Border
     * and corner stay enabled. Each lookup goes through findCachedView, and the not-null checks
     * throw if a button is missing from the layout.
     */
    private final void updateToolsEnabled(boolean enabled) {
        float alpha;
        if (enabled) {
            alpha = 1.0F;
        } else {
            alpha = 0.5F;
        }
        float flag = alpha;
        LinearLayout button = (LinearLayout) findCachedView(R.id.btn_replace);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_replace");
        button.setEnabled(enabled);
        button = (LinearLayout) findCachedView(R.id.btn_rotate);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_rotate");
        button.setEnabled(enabled);
        button = (LinearLayout) findCachedView(R.id.btn_flip_horizontal);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_flip_horizontal");
        button.setEnabled(enabled);
        button = (LinearLayout) findCachedView(R.id.btn_flip_vertical);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_flip_vertical");
        button.setEnabled(enabled);
        button = (LinearLayout) findCachedView(R.id.btn_replace);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_replace");
        button.setAlpha(flag);
        button = (LinearLayout) findCachedView(R.id.btn_rotate);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_rotate");
        button.setAlpha(flag);
        button = (LinearLayout) findCachedView(R.id.btn_flip_horizontal);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_flip_horizontal");
        button.setAlpha(flag);
        button = (LinearLayout) findCachedView(R.id.btn_flip_vertical);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_flip_vertical");
        button.setAlpha(flag);
    }

    /**
     * Logs the click, captures the puzzle view as a bitmap on the UI thread, and encodes it on the
     * Bolts background pool through PuzzleSaveCallable. The continuation runs on
     * Task.UI_THREAD_EXECUTOR, so toasts and the callback run on the UI thread.
     */
    private final void saveCollage() {
        AnalyticsSink analyticsSink = PuzzleSettings.Companion.getWatcher();
        if (analyticsSink != null) {
            String layoutName = layout != null ? layout.getName() : null;
            analyticsSink.logClick("save_btn", "collage_edit_page", "", "", String.valueOf(pieceSize), layoutName != null ? layoutName : "");
        }
        Bitmap bitmap = ImagePathValidator.toBitmap(puzzleView);
        Task.callInBackground((Callable) (new PuzzleSaveCallable(bitmap))).continueWith(new Continuation<String, Unit>() {
            @Override
            public Unit then(Task<String> task) {
                this.handleTask(task);
                return Unit.INSTANCE;
            }

            public final void handleTask(Task<String> task) {
                String path = task != null ? task.getResult() : null;
                Intrinsics.checkExpressionValueIsNotNull(task, "task");
                // A faulted task or a null path, for example when no callback is registered to
                // encode, shows the retry toast and skips the result callback.
                if (task.isFaulted() || path == null) {
                    ToastUtils.show((Context) PuzzleEditActivity.this, R.string.save_error_try_again);
                    return;
                }

                PuzzleCallback callback = PuzzleSettings.Companion.getCallback();
                if (callback != null) {
                    PuzzleLayout puzzleLayout = PuzzleEditActivity.getLayout(PuzzleEditActivity.this);
                    String layoutName = puzzleLayout != null ? puzzleLayout.getName() : null;
                    // The callback receives the layout name ("" if missing), the piece count and
                    // the saved path.
                    callback.handleResult((Context) PuzzleEditActivity.this, layoutName != null ? layoutName : "", PuzzleEditActivity.getPieceSize(PuzzleEditActivity.this), path, "collage_edit_page");
                }
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Mode 3 shows the edit panel and the title group. Any other mode shows the adjust panel and
     * makes the title group INVISIBLE, which keeps its space, then records the current progress
     * for the close button.
     */
    private final void updateBottomPanel() {
        if (mode == 3) {
            if (editPanel != null) {
                editPanel.setVisibility(View.VISIBLE);
            }
            if (adjustPanel != null) {
                adjustPanel.setVisibility(View.GONE);
            }
            LinearLayout titleGroup = (LinearLayout) findCachedView(R.id.title_group);
            Intrinsics.checkExpressionValueIsNotNull(titleGroup, "title_group");
            titleGroup.setVisibility(View.VISIBLE);
        } else {
            if (editPanel != null) {
                editPanel.setVisibility(View.GONE);
            }
            if (adjustPanel != null) {
                adjustPanel.setVisibility(View.VISIBLE);
            }
            LinearLayout titleGroup = (LinearLayout) findCachedView(R.id.title_group);
            Intrinsics.checkExpressionValueIsNotNull(titleGroup, "title_group");
            titleGroup.setVisibility(View.INVISIBLE);
            if (seekBar == null) {
                Intrinsics.throwNpe();
            }
            savedProgress = seekBar.getProgress();
        }
    }

    /**
     * Opens the picker activity class supplied by the registered callback. With no callback or no
     * class it does nothing.
     */
    private final void pickImage() {
        PuzzleCallback callback = PuzzleSettings.Companion.getCallback();
        Class pickerClass = null;
        if (callback != null) {
            pickerClass = callback.getCallbackClass();
        }
        if (pickerClass == null) {
            return;
        }

        Intent intent = new Intent(PuzzleEditActivity.this, pickerClass);
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra("from_source", "collage_edit_page");
        // Request code 1000 is the code onActivityResult checks to route the picked image.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled picks and other request codes are ignored.
        if (requestCode == 1000 && resultCode == -1) {
            Uri uri = data != null ? data.getData() : null;

            // The picked image is decoded at the same size and format as the initial photos before
            // it is handed to the view's replace.
            Glide.with((FragmentActivity) this).load(uri).asBitmap().override(screenWidth, screenWidth).format(DecodeFormat.PREFER_RGB_565).into((Target) (
               new SimpleTarget() {
                   public void onResourceReady(Object o, GlideAnimation animation) {
                       onBitmapLoaded((Bitmap) o, animation);
                   }

                   public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                       Intrinsics.checkParameterIsNotNull(resource, "resource");
                       Intrinsics.checkParameterIsNotNull(glideAnimation, "glideAnimation");
                       PuzzleView view = PuzzleEditActivity.getPuzzleView(PuzzleEditActivity.this);
                       if (view == null) {
                           Intrinsics.throwNpe();
                       }
                       view.replace((Bitmap) resource, "");
                   }
               }
            ));
        }
    }

   /**
    * The anonymous listeners and Glide targets above read and drive activity state through these
    * static helpers.
    */
   public static final void reloadPhotos(PuzzleEditActivity activity) {
      activity.loadPhotos();
   }

   public static final void setToolsEnabled(PuzzleEditActivity activity, boolean
            enabled) {
      activity.updateToolsEnabled(enabled);
   }

   public static final List getPhotoPaths(PuzzleEditActivity activity) {
      return activity.photoPaths;
   }

   public static final PuzzleLayout getLayout(PuzzleEditActivity activity) {
      return activity.layout;
   }

   public static final PuzzleView getPuzzleView(PuzzleEditActivity activity) {
      return activity.puzzleView;
   }

   public static final int getMode(PuzzleEditActivity activity) {
      return activity.mode;
   }

   public static final int getPieceSize(PuzzleEditActivity activity) {
      return activity.pieceSize;
   }


    /**
     * Looks up each id once and then serves it from the map. A null lookup is stored too, but
     * since get then returns null, the next call searches again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Holds no members; the activity exposes one instance as companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
