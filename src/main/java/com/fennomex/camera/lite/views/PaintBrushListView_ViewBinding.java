/*
 * Wires PaintBrushListView's bound fields and click methods to the views inside a given source
 * view, and reverses that wiring in unbind. The constructor looks up each id, assigns the view to
 * the target's package-visible field, and attaches a DebouncingOnClickListener that forwards to
 * the matching method; the close button gets a listener but no field. Each clickable view is also
 * kept in a private field so unbind can detach its listener. ButterKnife.bind in the view's
 * initView creates this object.
 */
package com.fennomex.camera.lite.views;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.PaintSizeChoiceBar;

public class PaintBrushListView_ViewBinding implements Unbinder {

    /**
     * Cleared first in unbind; a null value marks the binding as already released.
     */
    private PaintBrushListView target;

    private View eraserView;
    private View handView;
    private View undoButtonView;
    private View forwardButtonView;
    private View saveButtonView;
    private View closeButtonView;

    @UiThread
    public PaintBrushListView_ViewBinding(PaintBrushListView target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, when the id is absent or has another
        // type, so a layout change shows up at bind time rather than at first use.
        target.colorTabLayout = Utils.findRequiredViewAsType(source, R.id.color_tab_layout, "field 'colorTabLayout'", TabLayout.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.paint_size_content, "field 'radioGroup'", PaintSizeChoiceBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.paint_eraser, "field 'eraserBtn' and method 'eraserPaint'");
        target.eraserBtn = Utils.castView(view, R.id.paint_eraser, "field 'eraserBtn'", ImageView.class);
        eraserView = view;
        // The debouncing wrapper drops a second tap that arrives before the main thread has run
        // its re-enable post, so a quick double tap calls eraserPaint only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.eraserPaint();
            }
        });

        view = Utils.findRequiredView(source, R.id.paint_hand, "field 'handBtn' and method 'handPaint'");
        target.handBtn = Utils.castView(view, R.id.paint_hand, "field 'handBtn'", ImageView.class);
        handView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handPaint();
            }
        });

        view = Utils.findRequiredView(source, R.id.edit_individual_paint_back, "field 'undoView' and method 'backPaint'");
        target.undoView = Utils.castView(view, R.id.edit_individual_paint_back, "field 'undoView'", ImageView.class);
        undoButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backPaint();
            }
        });

        view = Utils.findRequiredView(source, R.id.edit_individual_paint_forward, "field 'forwardView' and method 'forwardPaint'");
        target.forwardView = Utils.castView(view, R.id.edit_individual_paint_forward, "field 'forwardView'", ImageView.class);
        forwardButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardPaint();
            }
        });

        view = Utils.findRequiredView(source, R.id.edit_individual_paint_save, "field 'saveButton' and method 'savePaint'");
        // saveButton is typed View, so no cast happens here; setSaveButtonState casts it to
        // TextView itself.
        target.saveButton = view;
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.savePaint();
            }
        });

        // The close button is looked up only for its click; the target has no field for it.
        view = Utils.findRequiredView(source, R.id.edit_individual_paint_close, "method 'closePaint'");
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closePaint();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PaintBrushListView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target's fields drops its references to the inflated views.
        target.colorTabLayout = null;
        target.radioGroup = null;
        target.eraserBtn = null;
        target.handBtn = null;
        target.undoView = null;
        target.forwardView = null;
        target.saveButton = null;

        // Detaching each listener stops clicks from reaching the target after unbind, since every
        // listener captured it.
        eraserView.setOnClickListener(null);
        eraserView = null;

        handView.setOnClickListener(null);
        handView = null;

        undoButtonView.setOnClickListener(null);
        undoButtonView = null;

        forwardButtonView.setOnClickListener(null);
        forwardButtonView = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
