/*
 * Inflates a title bar holding a title text, a back button and a menu icon into this FrameLayout,
 * then applies the XML attributes for back visibility, menu icon, background color and title.
 * onMeasure fixes the height to a dimension resource. After the first layout pass, the back
 * button's tap area is enlarged through a TouchDelegate on its parent. Callers attach click
 * listeners and change the title or menu icon through the public setters after construction.
 */
package com.fennomex.camera.lite.square.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fennomex.camera.lite.square.R;

import brimeren.ScreenMetrics;

public class SquareTitleBar extends FrameLayout {

    private TextView titleView;
    private View backButton;
    private ImageView menuButton;

    private int titleBarHeight;
    private int touchExpandPx;

    public SquareTitleBar(Context context) {
        this(context, null);
    }

    public SquareTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.square_title_bar, this);
        // When built from code, attributeSet is null, so every default below applies: back
        // visible, menu id -1, white background, null title. The array is recycled before any view
        // work because nothing else reads it.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SquareTitleBar, 0, 0);
        boolean backVisible = typedArray.getBoolean(R.styleable.SquareTitleBar_backVisible, true);
        int menuIcon = typedArray.getResourceId(R.styleable.SquareTitleBar_menuIcon, -1);
        int bgIcon = typedArray.getColor(R.styleable.SquareTitleBar_backgroundColor, Color.WHITE);
        String title = typedArray.getString(R.styleable.SquareTitleBar_title);
        typedArray.recycle();
        setBackgroundColor(bgIcon);

        touchExpandPx = ScreenMetrics.dpToPx(context, 12.0F);
        titleView = findViewById(R.id.title_bar_title);
        // A missing or empty title attribute hides the title view rather than showing blank text.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
        }
        backButton = findViewById(R.id.title_bar_back);
        menuButton = findViewById(R.id.title_bar_menu);

        // Read once here; onMeasure uses it on every pass.
        titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.square_title_bar_height);

        backButton.setVisibility(backVisible ? VISIBLE : GONE);
        // The default of -1 means no menuIcon attribute was given, so the menu keeps whatever
        // drawable the layout file set.
        if (menuIcon > 0) {
            menuButton.setImageDrawable(context.getResources().getDrawable(menuIcon));
        }

        // getHitRect only returns real bounds after layout, so the expansion waits for the first
        // global layout. The listener removes itself, so the delegate is installed once, and later
        // size changes do not move its rectangle.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                expandTouchArea(backButton);
            }
        });
    }

    public void setBackClickListener(View.OnClickListener clickListener) {
        backButton.setOnClickListener(clickListener);
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    /**
     * A null drawable hides the menu button; a non-null one both sets the image and makes the
     * button visible again.
     */
    public void setMenuIconRes(Drawable drawable) {
        if (drawable != null) {
            menuButton.setImageDrawable(drawable);
            menuButton.setVisibility(VISIBLE);
        } else {
            menuButton.setVisibility(GONE);
        }
    }

    public void setTitleRes(@StringRes int res) {
        titleView.setText(res);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded, so the bar is always exactly titleBarHeight tall;
        // the width spec passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(titleBarHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void expandTouchArea(final View bigView) {
        Rect rect = new Rect();
        // The hit rect is in the parent's coordinates, which is what TouchDelegate expects. For
        // example, a 24-pixel button at (10,10) with touchExpandPx 12 grows from (10,10,34,34) to
        // (-2,-2,46,46).
        bigView.getHitRect(rect);
        rect.top -= touchExpandPx;
        rect.left -= touchExpandPx;
        rect.right += touchExpandPx;
        rect.bottom += touchExpandPx;
        ViewGroup viewGroup = (ViewGroup) bigView.getParent();
        // A ViewGroup holds a single TouchDelegate, so this replaces any delegate the parent
        // already had.
        viewGroup.setTouchDelegate(new TouchDelegate(rect, bigView));
    }

}
