package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.graffiti.GraffitiView;
import com.fennomex.camera.lite.widget.PaintSizeChoiceBar;

import brimeren.PanelListener;

/**
 * Mosaic panel that drives a GraffitiView: the pen paints a coarse-pixel copy of the photo, in
 * one of four sizes; undo, redo, close and save. Close and save go to the PanelListener.
 */
public class PaintMosaicListView extends FrameLayout {

    /**
     * The photo is cut into about this many cells along its longer side.
     */
    private static final int CELLS = 40;

    private final PaintSizeChoiceBar sizeBar;
    private final ImageView undoView;
    private final ImageView redoView;
    private GraffitiView graffitiView;
    private PanelListener editViewListener;
    private Bitmap mosaicBitmap;

    public PaintMosaicListView(Context context) {
        this(context, null);
    }

    public PaintMosaicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.snippet_paint_mosaic_list_view, this);
        sizeBar = (PaintSizeChoiceBar) findViewById(R.id.paint_size_content);
        undoView = (ImageView) findViewById(R.id.edit_individual_paint_back);
        redoView = (ImageView) findViewById(R.id.edit_individual_paint_forward);
        sizeBar.setListener(new PaintSizeChoiceBar.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int size) {
                if (graffitiView != null) {
                    graffitiView.setPaintSize(penSize(size));
                }
            }
        });
        undoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (graffitiView != null) {
                    graffitiView.undo();
                }
            }
        });
        redoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (graffitiView != null) {
                    graffitiView.redo();
                }
            }
        });
        findViewById(R.id.edit_individual_paint_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editViewListener != null) {
                    editViewListener.onCancel();
                }
            }
        });
        findViewById(R.id.edit_individual_paint_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editViewListener != null) {
                    editViewListener.onConfirm();
                }
            }
        });
        updateResetState(false);
        updateLockState(false);
    }

    private static float penSize(int size) {
        return size * 15f;
    }

    public void setEditViewLevel2Listener(PanelListener listener) {
        this.editViewListener = listener;
    }

    public void setGraffitiView(GraffitiView graffitiView) {
        this.graffitiView = graffitiView;
        if (mosaicBitmap != null) {
            graffitiView.setColor(mosaicBitmap);
        }
    }

    /**
     * Builds the coarse-pixel copy of the photo that the pen paints with.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
            mosaicBitmap.recycle();
        }
        int cell = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / CELLS);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / cell), Math.max(1, bitmap.getHeight() / cell), false);
        mosaicBitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        if (small != bitmap && small != mosaicBitmap) {
            small.recycle();
        }
        if (graffitiView != null) {
            graffitiView.setColor(mosaicBitmap);
        }
    }

    /**
     * Smallest pen, nothing to undo or redo.
     */
    public void reset() {
        sizeBar.reset();
        if (graffitiView != null) {
            graffitiView.setPaintSize(penSize(1));
        }
        updateResetState(false);
        updateLockState(false);
    }

    /**
     * Whether there is a stroke to undo.
     */
    public void updateResetState(boolean canUndo) {
        undoView.setEnabled(canUndo);
        undoView.setImageResource(canUndo ? R.drawable.icon_makeup_undo : R.drawable.icon_makeup_undo_unable);
    }

    /**
     * Whether there is an undone stroke to redo.
     */
    public void updateLockState(boolean canRedo) {
        redoView.setEnabled(canRedo);
        redoView.setImageResource(canRedo ? R.drawable.icon_makeup_redo : R.drawable.icon_makeup_redo_unable);
    }
}
