/*
 * Bottom bar with three entries, edit, cutout and camera. Each is tied to a HomeFunctionBean whose
 * title and icon HomeFunctions looks up by function id. The constructor inflates the layout,
 * builds the beans in initItems and only then wires the views in initViews, which reads those
 * beans' icons. A click on any entry hands the matching bean to the single ClickFunctionListener,
 * if one is set. applyCompactStyle and applyExpandedStyle switch between a 56 dp and an 84 dp
 * layout, changing the height, text size, icon padding and text color.
 */
package com.fennomex.camera.lite.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.R;

import brimeren.ScreenMetrics;
import brimeren.DpUtils;
import brimeren.HomeFunctions;

public class HomeFunctionView extends LinearLayout implements View.OnClickListener {
    public interface ClickFunctionListener{
        void onClickBottomFunction(@NonNull HomeFunctionBean functionBean);
    }

    private int iconSize;

    private TextView editText, cameraText;

    private View cutoutView;
    private HomeFunctionBean editItem, cutoutItem, cameraItem;

    private ClickFunctionListener clickListener;


    public HomeFunctionView(@NonNull Context context) {
        this(context, null);
    }

    public HomeFunctionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFunctionView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_bottom_function_view, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Icon edge length in pixels, used for both compound drawables.
        iconSize = DpUtils.dpToPx(getContext(), 36);

        // Has to run before initViews, which dereferences editItem.functionIcon and
        // cameraItem.functionIcon.
        initItems();

        initViews();
    }

    private void initItems() {
        editItem = new HomeFunctionBean();
        editItem.functionId = 105;
        editItem.stringResId = HomeFunctions.getFunctionTitle(editItem.functionId);
        editItem.functionIcon = HomeFunctions.getFunctionIcon(editItem.functionId);

        cutoutItem = new HomeFunctionBean();
        // 108 is also one of the ids EditorLauncher.launchEdit maps to an edit mode.
        cutoutItem.functionId = 108;
        cutoutItem.stringResId = HomeFunctions.getFunctionTitle(cutoutItem.functionId);
        cutoutItem.functionIcon = HomeFunctions.getFunctionIcon(cutoutItem.functionId);


        cameraItem = new HomeFunctionBean();
        cameraItem.functionId = 106;
        cameraItem.stringResId = HomeFunctions.getFunctionTitle(cameraItem.functionId);
        cameraItem.functionIcon = HomeFunctions.getFunctionIcon(cameraItem.functionId);
    }

    private void initViews() {
        editText = findViewById(R.id.bottom_function_edit_tv);
        cutoutView = findViewById(R.id.bottom_function_cutout_iv);
        cameraText = findViewById(R.id.bottom_function_camera_tv);
        // Only the two text entries get a top icon. The cutout view only receives a click listener
        // here.
        setIconDrawable(editText, editItem.functionIcon.iconRes, iconSize);
        setIconDrawable(cameraText, cameraItem.functionIcon.iconRes, iconSize);
        editText.setOnClickListener(this);
        cutoutView.setOnClickListener(this);
        cameraText.setOnClickListener(this);
    }

    private void setIconDrawable(TextView textView, int drawableId, int size){
        // Resources.getDrawable throws Resources.NotFoundException for an id that does not exist.
        Drawable drawable = getContext().getResources().getDrawable(drawableId);
        // setCompoundDrawables draws with the drawable's own bounds. Without this call the icon
        // has zero size and does not show.
        drawable.setBounds(0,0,size, size);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    public void setClickFunctionListener(ClickFunctionListener clickFunctionListener) {
        this.clickListener = clickFunctionListener;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three entries is ignored, and with no listener set each click does
        // nothing.
        switch (v.getId()) {
            case R.id.bottom_function_camera_tv: {
                if (clickListener != null) {
                    clickListener.onClickBottomFunction(cameraItem);
                }
                break;
            }
            case R.id.bottom_function_cutout_iv: {
                if (clickListener != null) {
                    clickListener.onClickBottomFunction(cutoutItem);
                }
                break;
            }
            case R.id.bottom_function_edit_tv: {
                if (clickListener != null) {
                    clickListener.onClickBottomFunction(editItem);
                }
                break;
            }
        }
    }

    public void applyCompactStyle() {
        // Children may draw outside the reduced 56 dp height.
        this.setClipChildren(false);
        // Writes the height onto the current layout params object. This relies on params already
        // being present, which the constructor sets.
        this.getLayoutParams().height = ScreenMetrics.dpToPx(getContext(), 56);
        // TextView.setTextSize(float) takes sp units.
        editText.setTextSize(10);
        editText.setCompoundDrawablePadding(0);
        editText.setTextColor(Color.BLACK);
        cameraText.setTextSize(10);
        cameraText.setCompoundDrawablePadding(0);
        cameraText.setTextColor(Color.BLACK);
    }

    public void applyExpandedStyle() {
        // Clipping comes back on together with the taller 84 dp height.
        this.setClipChildren(true);
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = ScreenMetrics.dpToPx(getContext(), 84);
        // Passing the params back through setLayoutParams requests a new layout with the 84 dp
        // height.
        this.setLayoutParams(params);
        editText.setTextSize(12);
        editText.setCompoundDrawablePadding(ScreenMetrics.dpToPx(getContext(), 2));
        editText.setTextColor(getResources().getColor(R.color.color_ff222222));
        cameraText.setTextSize(12);
        cameraText.setCompoundDrawablePadding(ScreenMetrics.dpToPx(getContext(), 2));
        cameraText.setTextColor(getResources().getColor(R.color.color_ff222222));
    }

}
