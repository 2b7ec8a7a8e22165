/*
 * Three-state store button: 0 shows a download icon, 1 shows progress while downloading, and 2
 * shows the apply text. Clicks on the inflated root layout pass through ClickFilter and then drive
 * the listener. Download moves to state 1 and calls onDownload, apply calls onApply, and clicks
 * while downloading do nothing. The caller reports progress with setProgress and finishes with
 * setState.
 */
package com.fennomex.camera.lite.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.utils.ClickFilter;

public class SmallProgressButton extends FrameLayout implements View.OnClickListener {
    private View rootLayout;
    private ProgressBar progressBar;
    private ImageView loadingIcon;
    private TextView applyText;

    /**
     * The initial 0 is not drawn until setState or a click calls updateState.
     */
    private int state = 0;
    private ButtonListener listener;

    public SmallProgressButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmallProgressButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.store_small_button, this);
        rootLayout = findViewById(R.id.root_layout);
        progressBar = findViewById(R.id.progress_bar);
        loadingIcon = findViewById(R.id.loading_icon);
        applyText = findViewById(R.id.apply);

        // The listener is set on the inflated root child, not on this FrameLayout.
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Throttled clicks are dropped. Without a listener the click changes no state, so the
        // button stays in download mode.
        if(!ClickFilter.isClickAllowed()){
            return;
        }
        if (listener == null) {
            return;
        }
        switch (state) {
            case 0:
                // The button enters the downloading state with an empty bar before notifying the
                // listener, so a progress update from inside onDownload is not reset afterwards.
                state = 1;
                progressBar.setProgress(0);
                updateState();
                listener.onDownload();
                break;
            case 1:
                break;
            case 2:
                listener.onApply();
                break;
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setButtonListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Values other than 0, 1 and 2 are stored, but they leave the views unchanged and make clicks
     * do nothing.
     */
    public void setState(int state) {
        this.state = state;
        updateState();
    }

    private void updateState() {
        switch (state) {
            case 0:
                progressBar.setVisibility(View.GONE);
                applyText.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_download);
                rootLayout.setBackgroundResource(R.drawable.store_small_btn_bg);
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_download_loading);
                rootLayout.setBackgroundResource(R.color.transparent);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                applyText.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.drawable.store_small_btn_bg);
                break;
        }
    }

    public interface ButtonListener {
        void onApply();

        void onDownload();
    }

}
