/*
 * Shows a panel of eighteen color swatches and a done control, inflated from a layout and wired by
 * ButterKnife. At construction each swatch's drawable is tinted with one color resource. Clicking
 * a swatch sends that same resource id to the Listener, and the done control calls onDone. With no
 * listener set, clicks do nothing. Each swatch uses its resource both in its click handler and in
 * applyBackgroundColors, so adding or changing a color means editing both places as well as the
 * layout.
 */
package com.fennomex.camera.lite.collage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;

public class ClassicBackgroundChangeList extends RelativeLayout {
    /**
     * Swatch views are injected by ButterKnife.bind in initView and are null before it; each id
     * must exist in the inflated layout for binding to succeed.
     */
    @BindView(R.id.collage_background_1)
    ImageView collage_background_1;
    @BindView(R.id.collage_background_2)
    ImageView collage_background_2;
    @BindView(R.id.collage_background_3)
    ImageView collage_background_3;
    @BindView(R.id.collage_background_4)
    ImageView collage_background_4;
    @BindView(R.id.collage_background_5)
    ImageView collage_background_5;
    @BindView(R.id.collage_background_6)
    ImageView collage_background_6;
    @BindView(R.id.collage_background_7)
    ImageView collage_background_7;
    @BindView(R.id.collage_background_8)
    ImageView collage_background_8;
    @BindView(R.id.collage_background_9)
    ImageView collage_background_9;

    /**
     * Swatches 10 to 18 follow the same pattern: each has a click handler and a tint call below
     * that use the same resource.
     */
    @BindView(R.id.collage_background_10)
    ImageView collage_background_10;
    @BindView(R.id.collage_background_11)
    ImageView collage_background_11;
    @BindView(R.id.collage_background_12)
    ImageView collage_background_12;
    @BindView(R.id.collage_background_13)
    ImageView collage_background_13;
    @BindView(R.id.collage_background_14)
    ImageView collage_background_14;
    @BindView(R.id.collage_background_15)
    ImageView collage_background_15;
    @BindView(R.id.collage_background_16)
    ImageView collage_background_16;
    @BindView(R.id.collage_background_17)
    ImageView collage_background_17;
    @BindView(R.id.collage_background_18)
    ImageView collage_background_18;

    /**
     * Null until setListener; every handler checks it, so clicks before then are dropped.
     */
    private Listener listener = null;

    /**
     * The done control has no field; ButterKnife binds this handler straight to its id.
     */
    @OnClick(R.id.collage_background_done)
    void onClickDone() {
        if (listener != null) {
            listener.onDone();
        }
    }

    /**
     * Reports the resource id, not a resolved ARGB value, so the receiver must resolve it with a
     * Context.
     */
    @OnClick(R.id.collage_background_1)
    void onClickSelectBackgroundColor1() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_FF4747);
        }
    }

    /**
     * Handlers differ only in the resource they pass; this one must match the tint set on
     * collage_background_2 for the swatch to report the color it shows.
     */
    @OnClick(R.id.collage_background_2)
    void onClickSelectBackgroundColor2() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_009CFF);
        }
    }

    @OnClick(R.id.collage_background_3)
    void onClickSelectBackgroundColor3() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_1DA834);
        }
    }

    @OnClick(R.id.collage_background_4)
    void onClickSelectBackgroundColor4() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_FFE130);
        }
    }

    @OnClick(R.id.collage_background_5)
    void onClickSelectBackgroundColor5() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_68E1FF);
        }
    }

    @OnClick(R.id.collage_background_6)
    void onClickSelectBackgroundColor6() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_FF6B46);
        }
    }

    @OnClick(R.id.collage_background_7)
    void onClickSelectBackgroundColor7() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_DC24FF);
        }
    }

    @OnClick(R.id.collage_background_8)
    void onClickSelectBackgroundColor8() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_FB9EF2);
        }
    }

    @OnClick(R.id.collage_background_9)
    void onClickSelectBackgroundColor9() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_9F5BFF);
        }
    }

    /**
     * Matches the tint of collage_background_10, the first field of the second group.
     */
    @OnClick(R.id.collage_background_10)
    void onClickSelectBackgroundColor10() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_092ACC);
        }
    }

    @OnClick(R.id.collage_background_11)
    void onClickSelectBackgroundColor11() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_66E517);
        }
    }

    @OnClick(R.id.collage_background_12)
    void onClickSelectBackgroundColor12() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_00F7D3);
        }
    }

    @OnClick(R.id.collage_background_13)
    void onClickSelectBackgroundColor13() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_028900);
        }
    }

    @OnClick(R.id.collage_background_14)
    void onClickSelectBackgroundColor14() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_5E6091);
        }
    }

    @OnClick(R.id.collage_background_15)
    void onClickSelectBackgroundColor15() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_A89F93);
        }
    }

    @OnClick(R.id.collage_background_16)
    void onClickSelectBackgroundColor16() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_444444);
        }
    }

    /**
     * Keep this resource equal to the one in the tint call for collage_background_17.
     */
    @OnClick(R.id.collage_background_17)
    void onClickSelectBackgroundColor17() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_000000);
        }
    }

    /**
     * The last swatch; a nineteenth would need a field, a handler, a tint line and a layout view
     * with a matching id.
     */
    @OnClick(R.id.collage_background_18)
    void onClickSelectBackgroundColor18() {
        if (listener != null) {
            listener.onColorSelected(R.color.collage_background_FFFFFF);
        }
    }

    /**
     * The only constructor takes an AttributeSet, which supports inflation from XML; the children
     * are built at once.
     */
    public ClassicBackgroundChangeList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views as children, which bind needs in
        // order to find the ids. The order inflate, bind, tint matters because the tint step
        // dereferences the bound fields.
        inflate(context, R.layout.snippet_classic_background_change_list, this);
        ButterKnife.bind(this);
        applyBackgroundColors();
    }

    /**
     * Each swatch's drawable is cast to GradientDrawable, so the layout must give every swatch a
     * shape drawable as its image or a ClassCastException is thrown. setColor replaces that
     * shape's fill with the resolved resource color.
     */
    private void applyBackgroundColors() {
        ((GradientDrawable) collage_background_1.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_FF4747));
        ((GradientDrawable) collage_background_2.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_009CFF));
        ((GradientDrawable) collage_background_3.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_1DA834));
        ((GradientDrawable) collage_background_4.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_FFE130));
        ((GradientDrawable) collage_background_5.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_68E1FF));
        ((GradientDrawable) collage_background_6.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_FF6B46));
        ((GradientDrawable) collage_background_7.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_DC24FF));
        ((GradientDrawable) collage_background_8.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_FB9EF2));
        ((GradientDrawable) collage_background_9.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_9F5BFF));

        ((GradientDrawable) collage_background_10.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_092ACC));
        ((GradientDrawable) collage_background_11.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_66E517));
        ((GradientDrawable) collage_background_12.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_00F7D3));
        ((GradientDrawable) collage_background_13.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_028900));
        ((GradientDrawable) collage_background_14.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_5E6091));
        ((GradientDrawable) collage_background_15.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_A89F93));
        ((GradientDrawable) collage_background_16.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_444444));
        ((GradientDrawable) collage_background_17.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_000000));
        ((GradientDrawable) collage_background_18.getDrawable())
                .setColor(getResources().getColor(R.color.collage_background_FFFFFF));
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onDone();

        /**
         * colorRes is a color resource id such as R.color.collage_background_FF4747, the same one
         * used to tint the clicked swatch.
         */
        void onColorSelected(int colorRes);
    }
}
