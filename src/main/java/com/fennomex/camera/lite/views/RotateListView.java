/*
 * Inflates a rotate panel and relays its controls to two listeners. Rotate left, rotate right,
 * reset and seek bar angle changes go to a RotateListener, while close and save go to a
 * PanelListener. Close and save turn off clicks on both rotate buttons, and they stay off until
 * enableRotateButtons is called. The rotate, close and save handlers call their listener without a
 * null check, so setCallback and setEditViewLevel2Listener must run before those buttons can be
 * clicked.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.PanelListener;

/**
 * @desc: 旋转
 */
public class RotateListView extends LinearLayout implements SeekBarView.OnProgressChangeListener {

    private RotateListener callback = null;
    @BindView(R.id.rotate_left)
    RelativeLayout rotateLeftButton;

    @BindView(R.id.edit_individual_save)
    View saveButton;

    @BindView(R.id.rotate_right)
    RelativeLayout rotateRightButton;

    @BindView(R.id.angle_seekbar)
    SeekBarView angle_seekbar;
    @BindView(R.id.llControl)
    LinearLayout llControl;
    @BindView(R.id.edit_reset)
    ImageView edit_reset;

    private PanelListener editViewListener;

    public RotateListView(Context context) {
        this(context, null);
    }

    public RotateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setEditViewLevel2Listener(PanelListener listener) {
        this.editViewListener = listener;
    }

    @OnClick(R.id.rotate_left)
    void onClickRotateLeft() {
        // Every click handler returns early when ClickFilter.isClickAllowed reports false.
        if (!ClickFilter.isClickAllowed())
            return;
        callback.onRotateLeft();
    }

    @OnClick(R.id.edit_reset)
    void onClickRotatReset() {
        if (!ClickFilter.isClickAllowed())
            return;
        if (callback != null)
            callback.onReset();
    }

    @OnClick(R.id.rotate_right)
    void onClickRotateRight() {
        if (!ClickFilter.isClickAllowed())
            return;
        callback.onRotateRight();
    }

    @OnClick(R.id.edit_individual_close)
    void onClickEditIndividual() {
        if (!ClickFilter.isClickAllowed())
            return;
        rotateLeftButton.setClickable(false);
        rotateRightButton.setClickable(false);
        editViewListener.onCancel();
    }

    @OnClick(R.id.edit_individual_save)
    void onClickEditIndividualSave() {
        if (!ClickFilter.isClickAllowed())
            return;
        rotateLeftButton.setClickable(false);
        rotateRightButton.setClickable(false);
        editViewListener.onConfirm();
    }

    public void initSeekBar() {
        // Repeats the exact seek bar setup call made in init.
        angle_seekbar.setup(9999, "", -45, 45, 0, 0);
    }

    public void setCallback(RotateListener callback) {
        this.callback = callback;
    }

    public void enableRotateButtons() {
        rotateRightButton.setClickable(true);
        rotateLeftButton.setClickable(true);
    }

    private void init(Context context) {
        // Passing this as root attaches the layout's children to this view, and binding must
        // follow so the bound ids exist.
        inflate(context, R.layout.snippet_rotate_list_view, this);
        ButterKnife.bind(this);

        angle_seekbar.setDisplayType(1);
        // Registering this view routes seek bar changes to onProgressChanged.
        angle_seekbar.setListener(this);
        angle_seekbar.setup(9999, "", -45, 45, 0, 0);
    }

    public void setOnlyCrop(boolean onlyCrop) {
        // Crop-only mode hides the control row, the angle seek bar and the reset button together;
        // passing false shows all three again.
        llControl.setVisibility(onlyCrop ? GONE : VISIBLE);
        angle_seekbar.setVisibility(onlyCrop ? GONE : VISIBLE);
        edit_reset.setVisibility(onlyCrop ? GONE : VISIBLE);
    }

    @Override
    public void onProgressChanged(int i, float v) {
        if (callback != null) {
            callback.onAngleChanged(v);
        }
    }

    public interface RotateListener {
        void onRotateLeft();

        void onRotateRight();

        void onReset();

        void onAngleChanged(float v);
    }

    public void setViewVisibility(int visibility) {

        // Any value other than VISIBLE, including INVISIBLE, results in GONE, so the hidden panel
        // gives up its layout space.
        if (visibility == View.VISIBLE)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
    }
}
