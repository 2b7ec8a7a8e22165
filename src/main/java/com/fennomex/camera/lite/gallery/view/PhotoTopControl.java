/*
 * Top selection bar for the gallery, showing a selected-count label, a close button and a
 * select-all check box, and passing user actions to one SelectionListener. The host pushes counts
 * in through updateSelectionCount. The check box then follows those counts without reporting the
 * change back to the listener, so only real user toggles reach onAllCheckedChanged.
 */
package com.fennomex.camera.lite.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;

public class PhotoTopControl extends LinearLayout implements
        CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.selectionCount)
    TextView mSelectedCount;

    @BindView(R.id.closeSelection)
    ImageView mCloseSelection;

    @BindView(R.id.mainCheckBox)
    CheckBox mMainCheckBox;

    private SelectionListener listener = null;

    public PhotoTopControl(Context context) {
        this(context, null);
    }

    public PhotoTopControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this LinearLayout as the root, so the bind call below can find the
        // layout's views by id inside this view.
        inflate(context, R.layout.snippet_gallery_top_bar, this);
        ButterKnife.bind(this);
        mMainCheckBox.setOnCheckedChangeListener(this);
    }

    public void updateSelectionCount(int selected, int total) {
        // The close button is only ever shown here; it is hidden again only by
        // onClickCloseSelection.
        if (total > 0) {
            mCloseSelection.setVisibility(VISIBLE);
        }
        // Large counts are capped in the label, so 12000 selected shows as "(9999+)" and 42 shows
        // as "(42)".
        mSelectedCount.setText(getResources().getString(R.string.selected) + " (" +
                (selected > 9999 ? "9999+" : selected) + ")");
        // The listener is detached while the box is set from code, so syncing it to the counts is
        // not reported as a user toggle through onAllCheckedChanged.
        mMainCheckBox.setOnCheckedChangeListener(null);
        // The box is checked only when every item is selected and there is at least one: 5 of 5
        // checks it, while 4 of 5 and 0 of 0 clear it.
        if (selected == total && total != 0) {
            mMainCheckBox.setChecked(true);
        } else {
            mMainCheckBox.setChecked(false);
        }
        mMainCheckBox.setOnCheckedChangeListener(this);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onAllCheckedChanged(isChecked);
        }
    }

    @OnClick(R.id.closeSelection)
    void onClickCloseSelection() {
        // ClickFilter can reject rapid repeat taps, and a rejected tap changes nothing.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (listener != null) {
            listener.onSelectionCleared();
        }
        // The listener is told first, then the label is reset to zero and the whole bar hides
        // itself.
        mSelectedCount.setText(getResources().getString(R.string.selected) + " (0)");
        mCloseSelection.setVisibility(GONE);
        this.setVisibility(GONE);
    }

    public interface SelectionListener {
        void onSelectionCleared();

        void onAllCheckedChanged(boolean checked);
    }
}
