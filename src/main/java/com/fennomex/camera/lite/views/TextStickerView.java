/*
 * Text-style panel for a sticker: a bold switch, a shadow switch, and a colour picker that edits
 * the text colour or the shadow colour. A two-way toggle, shown only while shadow is on, chooses
 * which. Each change goes to a StickerController and then redraws the StickerView. The switch and
 * colour handlers skip work without the controller but then call the view, so both must be set.
 * ButterKnife binds the views in init, close and save go to the PanelListener, and a one-time
 * guide points at the toggle when shadow is first turned on.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.sticker.StickerView;
import com.fennomex.camera.lite.sticker.StickerController;
import com.fennomex.camera.lite.views.cameracontrols.MultiToggleViewGroup;
import com.fennomex.camera.lite.widget.ColorPickerBar;
import com.fennomex.camera.lite.widget.CommonSwitchButton;

import brimeren.ResUtils;
import brimeren.PanelListener;
import brimeren.GuideView;

public class TextStickerView extends FrameLayout implements MultiToggleViewGroup.OnStateChangeListener {

    @BindView(R.id.color_picker)
    ColorPickerBar colorPickerBar;

    @BindView(R.id.bold_btn)
    CommonSwitchButton boldButton;

    @BindView(R.id.shandow_btn)
    CommonSwitchButton shandowButton;

    @BindView(R.id.word_shadow)
    MultiToggleViewGroup mWordShadow;

    @BindView(R.id.color_type)
    View mColorTypeView;

    @BindView(R.id.edit_individual_text_save)
    View saveButton;


    private Context context;
    private TextStickerView.TextStickerListener listener = null;
    private boolean shadowToggleEnabled = true;
    private GuideView guidePrompt = null;
    private StickerController stickerFunction;
    private StickerView stickerView;
    private PanelListener editViewListener;

    /**
     * Stored colour for each edit mode; switching modes loads the matching one into the picker.
     */
    int textColor = Color.BLACK;
    int shadowColor = 0xff9b9b9b;

    /**
     * 1 edits the text colour and 2 the shadow colour; reset and the shadow switch both return it
     * to 1.
     */
    int editMode = 1;

    public TextStickerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TextStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // Only this constructor registers the colour listener, so a view made with the
        // one-argument constructor never applies picked colours.
        colorPickerBar.setListener(new ColorPickerBar.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (stickerFunction != null) {
                    // Text colour goes through setTextColor followed by refresh; shadow colour is
                    // applied through setShadow with true as its flag.
                    if (editMode == 1) {
                        textColor = color;
                        stickerFunction.setTextColor(color).refresh();
                    }
                    else {
                        shadowColor = color;
                        stickerFunction.setShadow(true, shadowColor);
                    }
                    stickerView.invalidate();
                }
            }
        });
    }

    public void setEditViewLevel2Listener(PanelListener editViewListener) {
        this.editViewListener = editViewListener;
    }


    @OnClick(R.id.edit_individual_text_close)
    void closeSticker() {
        if (editViewListener != null) {
            editViewListener.onCancel();
        }
    }

    /**
     * Unlike hideGuide, this also drops the prompt, so showGuide can build a new one later.
     */
    public void dismissGuide() {
        if (guidePrompt != null) {
            if (guidePrompt.isShowing()) {
                guidePrompt.dismiss();
            }
        }

        guidePrompt = null;
    }

    @OnClick(R.id.word_shadow)
    void wordShadowChange() {
        if (!shadowToggleEnabled) {
            return;
        }
        // The mode flips between 1 and 2, and the toggle index follows (0 for text, 1 for shadow).
        // The picker then shows the new mode's stored colour; leaving mode 1, for example, loads
        // shadowColor.
        shadowToggleEnabled = false;
        if (editMode == 1) {
            editMode = 2;
            mWordShadow.selectIndex(1, true);
            colorPickerBar.setCurColor(shadowColor);
        }
        else if (editMode == 2){
            editMode = 1;
            mWordShadow.selectIndex(0, true);
            colorPickerBar.setCurColor(textColor);
        }
        // Ignore repeated taps until the toggle animation has finished.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                shadowToggleEnabled = true;
            }
        }, 560);
    }

    @Override
    public void onStateChanged(View view, int viewId) {
    }

    @OnClick(R.id.edit_individual_text_save)
    void saveSticker() {
        if (editViewListener != null) {
            editViewListener.onConfirm();
        }
    }


    /**
     * The flag lives under guide_show in the private textspguide preferences, so it persists
     * across launches until the app data is cleared.
     */
    private void markGuideShown() {
        context.getSharedPreferences("textspguide", Context.MODE_PRIVATE).edit().putBoolean("guide_show", true).apply();
    }

    private boolean isGuideShown() {
        return context.getSharedPreferences("textspguide", Context.MODE_PRIVATE).getBoolean("guide_show", false);
    }

    private void showGuide() {
        if (guidePrompt != null) {
            return;
        }
        // The guide anchors to the mode toggle, which the shadow switch makes visible just before
        // calling this.
        if (mColorTypeView.getVisibility() != VISIBLE) {
            return;
        }
        // The flag is written before the guide is shown, so the guide counts as seen even if it is
        // dismissed at once.
        markGuideShown();
        guidePrompt = new GuideView.Builder(context)
                .setTargetView(mColorTypeView)
                .setText(ResUtils.getString(R.string.switch_word_shadow))
                .setGravity(Gravity.TOP)
                .setDismissOnTouchOutside(true)
                .setDismissOnTouchInside(true)
                .setShowArrow(true)
                .build();
        guidePrompt.show();
    }

    /**
     * Dismisses without clearing guidePrompt, so showGuide returns early until dismissGuide runs.
     */
    private void hideGuide() {
        if (guidePrompt != null) {
            guidePrompt.dismiss();
        }
    }

    public void setStickerFunction(StickerController stickerFunction) {
        this.stickerFunction = stickerFunction;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    /**
     * Restores the panel defaults (both switches off, picker selection cleared, black text, the
     * default shadow colour, text mode); no colour is passed to stickerFunction here.
     */
    public void reset() {
        hideGuide();
        boldButton.setChecked(false);
        shandowButton.setChecked(false);
        colorPickerBar.clearSelection();
        textColor = Color.BLACK;
        shadowColor = 0xff9b9b9b;

        editMode = 1;
    }

    private void init(Context context) {
        inflate(context, R.layout.snippet_text_list_view, this);
        // Must follow inflate, because binding finds the views by id inside this frame.
        ButterKnife.bind(this);

        this.context = context;

        boldButton.setChecked(false);
        shandowButton.setChecked(false);

        mWordShadow.setOnStateChangeListener(this);

        boldButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (stickerFunction != null) {
                    stickerFunction.setBold(b);
                    stickerView.invalidate();
                }
            }
        });

        shandowButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (stickerFunction != null) {
                    // Turning shadow on shows the mode toggle in text mode and may show the guide;
                    // turning it off hides the toggle. Either way the picker returns to textColor,
                    // and the controller receives the stored shadowColor with the new flag.
                    if (b) {
                        mColorTypeView.setVisibility(VISIBLE);
                        editMode = 1;
                        mWordShadow.selectIndex(0, false);
                        colorPickerBar.setCurColor(textColor);

                        if (!isGuideShown()) {
                            showGuide();
                        }
                    }
                    else {
                        mColorTypeView.setVisibility(GONE);
                        editMode = 1;
                        colorPickerBar.setCurColor(textColor);
                    }
                    stickerFunction.setShadow(b, shadowColor);
                    stickerView.invalidate();
                }
            }
        });
    }

    public void setListener(TextStickerView.TextStickerListener listener) {
        this.listener = listener;
    }

    public interface TextStickerListener {
    }
}
