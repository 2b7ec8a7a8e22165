/*
 * A watermark text editor with an OK control, whose behaviour on hide and show depends on
 * textLengthType. Preset types 1, 2 and 3 clear the text when the view is set to GONE; other types
 * copy the text into savedText instead, and restore it when shown again or when restoreSavedText
 * is called. Any visibility other than GONE also focuses the field and asks for the soft keyboard.
 * The IME Done action and the OK control both hide the keyboard, and OK also calls the
 * SaveListener if one is set.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;

public class EditWaterMarkStyleView extends FrameLayout {
    @BindView(R.id.watermarkEditText)
    EditText watermarkEditText;
    @BindView(R.id.llOk)
    RelativeLayout llOk;
    private boolean initialized = false;
    /**
     * Defaults to 0, which counts as a non-preset type until setTextLength is called.
     */
    private int textLengthType;
    private SaveListener saveListener;
    /**
     * Null until the first hide with a non-preset type, and empty counts the same as null in every
     * check.
     */
    private String savedText;
    public EditWaterMarkStyleView(@NonNull Context context) {
        super(context);
        // Each constructor runs initViews, so the bound fields are ready as soon as construction
        // ends.
        initViews();
    }

    public EditWaterMarkStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EditWaterMarkStyleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // inflate adds the layout to this view and returns this view, which bind then searches.
        View root = inflate(getContext(),R.layout.item_watermark_edit_style, this);
        ButterKnife.bind(this, root);
        setListeners();
    }

    private void setListeners() {
        watermarkEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is consumed after hiding the keyboard; any other action returns false so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });
        llOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                if (saveListener != null) {
                    saveListener.onSave();
                }
            }
        });
    }


    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the passed view, so that view must be attached for the keyboard
        // to be dismissed.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Length types 1, 2 and 3 use the edit text directly; others keep the text across hiding
    public String getText() {
        // While shown, or if nothing has been saved yet, this returns the live text even for
        // non-preset types.
        if (textLengthType == 1 || textLengthType == 2 || textLengthType == 3 || TextUtils.isEmpty(savedText)
                || getVisibility() != GONE) {
            return watermarkEditText.getText().toString();
        }
        // Reached only when the view is GONE, the type is not preset and text was saved; for
        // example, type 0 hidden with "abc" returns "abc" whatever the field holds now.
        return savedText;

    }

    public void setText(CharSequence text) {
        watermarkEditText.setText(text);
    }

    public void setTextLength(int textLength) {
        this.textLengthType = textLength;
        // Type 1 allows 15 characters and every other value allows 8; setting the filters replaces
        // any earlier filter on the field.
        int maxLength = textLength == 1 ? 15 : 8;
        watermarkEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first, so getVisibility already reports the new value when getText is called
        // afterwards.
        super.setVisibility(visibility);
        if (visibility == GONE) {
            if (textLengthType == 1 || textLengthType == 2 || textLengthType == 3) {
                watermarkEditText.setText("");
            } else {
                // The saved copy is what getText returns while the view stays hidden.
                savedText = watermarkEditText.getText().toString();
            }
        } else {
            watermarkEditText.setFocusable(true);
            watermarkEditText.setFocusableInTouchMode(true);
            watermarkEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(watermarkEditText, InputMethodManager.SHOW_IMPLICIT);
            // The restore runs after the focus request, so the saved text replaces whatever the
            // field held while it was hidden.
            if (textLengthType != 1 && textLengthType != 2 && textLengthType != 3 && !TextUtils.isEmpty(savedText)) {
                watermarkEditText.setText(savedText);
            }
        }
    }
    public void restoreSavedText() {
        // Same restore as the show path in setVisibility, but without changing focus or the
        // keyboard.
        if (textLengthType != 1 && textLengthType != 2 && textLengthType != 3 && !TextUtils.isEmpty(savedText)) {
            watermarkEditText.setText(savedText);
        }
    }

    public boolean isPresetLength() {
        return textLengthType == 1 || textLengthType == 2 || textLengthType == 3;
    }

    /**
     * Replaces any earlier listener; null is allowed because the OK handler checks for it.
     */
    public void setSaveListerner(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public interface SaveListener {
        void onSave();
    }
}
