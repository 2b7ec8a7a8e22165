/*
 * A brush panel for a graffiti canvas: it inflates its layout, has ButterKnife bind the views and
 * clicks, and turns taps into calls on a GraffitiView supplied through setGraffitiView. A
 * scrollable tab strip holds one swatch per color. Selecting or reselecting a tab switches to the
 * hand pen in that color. The eraser button switches the pen and un-highlights the swatch, and the
 * size bar's value is scaled by ten into paint size. Close and save forward to a PanelListener,
 * undo and redo forward to the canvas, and the host greys the history icons through setUndoEnabled
 * and setRedoEnabled.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.graffiti.GraffitiView;
import com.fennomex.camera.lite.utils.TintUtils;
import com.fennomex.camera.lite.widget.PaintSizeChoiceBar;

import brimeren.BrushController;
import brimeren.PanelListener;
import brimeren.StickerTag;

import java.util.Arrays;
import java.util.List;

/**
 * Registers itself with its own BrushController in initView as the data listener; onDataChanged
 * reacts only once a Listener has been set.
 */
public class PaintBrushListView extends FrameLayout implements BrushController.DataListener {

    @BindView(R.id.color_tab_layout)
    TabLayout colorTabLayout;

    @BindView(R.id.paint_size_content)
    PaintSizeChoiceBar radioGroup;

    @BindView(R.id.paint_eraser)
    ImageView eraserBtn;

    @BindView(R.id.paint_hand)
    ImageView handBtn;

    @BindView(R.id.edit_individual_paint_back)
    ImageView undoView;

    @BindView(R.id.edit_individual_paint_forward)
    ImageView forwardView;

    @BindView(R.id.edit_individual_paint_save)
    View saveButton;

    /**
     * Swatch colors as boxed Integers, indexed by the Integer tag each tab carries; it stays null
     * until the first loadColors, which is how that method knows the tabs are already built.
     */
    private List colors;
    private Listener callback = null;
    /**
     * Canvas that receives all pen, color, size, undo and redo calls; the tab and size listeners
     * use it without a null check, so it has to be set before they fire.
     */
    private GraffitiView graffitiView;
    private PanelListener editViewListener;
    private BrushController brushController;

    public PaintBrushListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PaintBrushListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @OnClick(R.id.paint_eraser)
    void eraserPaint() {
        graffitiView.setPen(GraffitiView.PenType.ERASER);
        eraserBtn.setSelected(true);
        eraserBtn.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.paint_eraser, getResources().getColor(R.color.colorPrimary)));
        // Clears the highlight on the current swatch so no color looks active while erasing; the
        // tab itself stays selected, which lets handPaint come back through reselection. Needs the
        // tabs from loadColors to exist.
        colorTabLayout.getTabAt(colorTabLayout.getSelectedTabPosition()).getCustomView().setSelected(false);
        handBtn.setSelected(false);
        handBtn.setImageResource(R.drawable.paint_hand);
    }

    @OnClick(R.id.paint_hand)
    void handPaint() {
        handBtn.setSelected(true);
        handBtn.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.paint_hand, getResources().getColor(R.color.colorPrimary)));
        // Selecting the tab that is already selected makes TabLayout deliver onTabReselected,
        // which restores the hand pen, the tab's color and the swatch highlight.
        colorTabLayout.getTabAt(colorTabLayout.getSelectedTabPosition()).select();
    }

    /**
     * Stores the receiver of onCancel and onConfirm; until it is set, close and save taps do
     * nothing.
     */
    public void setEditViewLevel2Listener(PanelListener editViewListener) {
        this.editViewListener = editViewListener;
    }

    // 取消按钮
    @OnClick(R.id.edit_individual_paint_close)
    void closePaint() {
        if (editViewListener != null) {
            editViewListener.onCancel();
        }
    }

    @OnClick(R.id.edit_individual_paint_save)
    void savePaint() {
        if (editViewListener != null) {
            editViewListener.onConfirm();
        }
    }

    @OnClick(R.id.edit_individual_paint_back)
    void backPaint() {
        // Undo and redo taps are ignored until setGraffitiView has been called.
        if (graffitiView != null) {
            graffitiView.undo();
        }
    }

    @OnClick(R.id.edit_individual_paint_forward)
    void forwardPaint() {
        if (graffitiView != null) {
            graffitiView.redo();
        }
    }

    public void setGraffitiView(GraffitiView graffitiView) {
        this.graffitiView = graffitiView;
    }

    /**
     * Swaps the icon between the active and greyed-out drawables; clicks are still delivered
     * either way.
     */
    public void setUndoEnabled(boolean enabled) {
        if (enabled) {
            undoView.setImageResource(R.drawable.icon_makeup_undo);
        } else {
            undoView.setImageResource(R.drawable.icon_makeup_undo_unable);
        }
    }

    public void setRedoEnabled(boolean enabled) {
        if (enabled) {
            forwardView.setImageResource(R.drawable.icon_makeup_redo);
        } else {
            forwardView.setImageResource(R.drawable.icon_makeup_redo_unable);
        }
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout as root, so the bind on the next line can find every
        // bound id inside it.
        inflate(context, R.layout.snippet_paint_brush_list_view, this);
        ButterKnife.bind(this);
        // The controller is created per view and reports back through onDataChanged.
        brushController = new BrushController(getContext());
        brushController.setDataListener(this);

        colorTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        colorTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        colorTabLayout.addOnTabSelectedListener(tabSelectedListener);
        // A zero-height indicator hides the underline, so the current swatch shows only through
        // its custom view's selected state.
        colorTabLayout.setSelectedTabIndicatorHeight(0);

        // Starting state: hand button highlighted with the primary tint, eraser plain.
        eraserBtn.setSelected(false);
        eraserBtn.setImageResource(R.drawable.paint_eraser);
        handBtn.setSelected(true);
        handBtn.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.paint_hand, getResources().getColor(R.color.colorPrimary)));
        radioGroup.setListener(new PaintSizeChoiceBar.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int size) {
                // Maps the bar's size to paint size by a factor of ten, e.g. a choice of 3 gives a
                // paint size of 30.
                graffitiView.setPaintSize(size * 10);
            }
        });

    }


    /**
     * Builds the swatch tabs once, then on every call queues a selection of the first tab and
     * enables save.
     */
    public void loadColors() {
        if (colors == null) {
            // Seventeen ARGB ints in tab order; position i in this list becomes tab i.
            Integer[] colorArray = {-16777216, -1, -13197569, -9714105, -14257, -27845, -832422, -2287497,
                    -5111604, -589804, -621683, -15933, -76634, -17035, -3439045, -7710687, -11786199};

            colors = Arrays.asList(colorArray);
            // Clears any existing tabs before adding, so tab index and color index both start at
            // zero.
            colorTabLayout.removeAllTabs();
            for (int i = 0; i < colors.size(); i++) {
                addColorTab(i, (int) colors.get(i));
            }
            TabLayout.Tab tab = colorTabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        }
        // The post runs on a later turn of the UI thread, so each call ends on the first color
        // even when the tabs were built earlier; if tab 0 is already selected, the event arrives
        // as onTabReselected.
        saveButton.post(new Runnable() {
            @Override
            public void run() {
                colorTabLayout.getTabAt(0).select();
            }
        });
        saveButton.setEnabled(true);
    }

    /**
     * Both selection paths read the tab's Integer tag as an index into colors and switch the
     * canvas to the hand pen in that color; onTabUnselected does nothing.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The tag is the position stored by addColorTab, e.g. the fourth tab carries 3 and
            // picks colors.get(3).
            int position = (int) tab.getTag();
            graffitiView.setPen(GraffitiView.PenType.HAND);
            eraserBtn.setSelected(false);
            eraserBtn.setImageResource(R.drawable.paint_eraser);
            graffitiView.setColor((int) colors.get(position));
            handBtn.setSelected(true);
            handBtn.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.paint_hand, getResources().getColor(R.color.colorPrimary)));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        // Reselecting the current color (e.g. after the eraser) switches back to the hand pen.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Re-highlights the swatch that eraserPaint cleared.
            tab.getCustomView().setSelected(true);
            int position = (int) tab.getTag();
            graffitiView.setPen(GraffitiView.PenType.HAND);
            eraserBtn.setSelected(false);
            eraserBtn.setImageResource(R.drawable.paint_eraser);
            graffitiView.setColor((int) colors.get(position));
            handBtn.setSelected(true);
            handBtn.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.paint_hand, getResources().getColor(R.color.colorPrimary)));
        }
    };

    /**
     * Marker interface with no methods; a non-null instance is all that onDataChanged checks.
     */
    public interface Listener {

    }

    public void setListener(Listener callback) {
        this.callback = callback;
    }

    public void setSaveButtonState(boolean enable) {

        saveButton.setEnabled(true);
        ((TextView) saveButton).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public void setSaveButtonText(int strId) {

    }

    /**
     * Any value other than VISIBLE hides the panel with GONE. VISIBLE shows it again.
     */
    public void setViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            setVisibility(View.VISIBLE);
            setSaveButtonState(false);
        } else {
            setVisibility(View.GONE);
        }
        setSaveButtonState(false);
    }

    @Override
    public void onDataChanged(StickerTag data) {
        // With no Listener set, data changes leave the save button untouched.
        if (callback != null) {
            setSaveButtonState(true);
        }
    }

    /**
     * Creates a tab whose custom view shows a 100 by 100 bitmap filled solid with the color, and
     * tags the tab with its position for the selection listener.
     */
    private void addColorTab(int position, int color) {
        TabLayout.Tab tab = colorTabLayout.newTab();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.brush_color_tab_icon, null, false);
        ImageView rl = (ImageView) v.findViewById(R.id.rl_tab_icon);
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        rl.setImageBitmap(bmp);
        // The custom view's own tag holds the inner ImageView, separate from the tab's position
        // tag.
        v.setTag(rl);
        rl.setSelected(false);
        tab.setCustomView(v);
        tab.setTag(Integer.valueOf(position));
        colorTabLayout.addTab(tab);
    }

    /**
     * Returns the canvas and controls to the start state: hand pen, paint size 10, a fixed color,
     * size bar reset, and both history icons greyed out. The selected tab is left as it is.
     */
    public void resetBrush() {
        graffitiView.setPen(GraffitiView.PenType.HAND);
        graffitiView.setPaintSize(10.0F);
        graffitiView.setColor(0xFF000000);
        eraserBtn.setSelected(false);
        eraserBtn.setImageResource(R.drawable.paint_eraser);
        radioGroup.reset();
        handBtn.setSelected(true);
        handBtn.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.paint_hand, getResources().getColor(R.color.colorPrimary)));
        undoView.setImageResource(R.drawable.icon_makeup_undo_unable);
        forwardView.setImageResource(R.drawable.icon_makeup_redo_unable);
    }
}
