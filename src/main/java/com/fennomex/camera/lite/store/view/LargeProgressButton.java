/*
 * Button that combines a progress bar, an icon and a label inflated from a layout. An integer
 * status selects which text, icon and bar level are shown. The show methods, setStatus and
 * setCredit store a status and then call refreshView. setProgress moves the bar without changing
 * the status, so the next refreshView overwrites the bar level.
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

public class LargeProgressButton extends FrameLayout {

    private ProgressBar progressBar;
    private ImageView loadingIcon;
    private TextView actionText;
    /**
     * Status codes 0 to 8 each have a case in refreshView; other values leave the views as they
     * are. The initial 0 is not applied until the first refresh, so the layout's own defaults show
     * until then.
     */
    private int status = 0;
    /**
     * The credit amount is shown only in status 4.
     */
    private int credit = 10;

    public LargeProgressButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LargeProgressButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LargeProgressButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout's children are attached directly to this FrameLayout, and the three lookups
        // below depend on ids in that layout.
        inflate(context, R.layout.store_large_button, this);
        progressBar = findViewById(R.id.large_progress_bar);
        loadingIcon = findViewById(R.id.loading_icon);
        actionText = findViewById(R.id.apply);
    }

    public void showApplyState(){
        status = 2;
        refreshView();
    }

    public void showDownloadFailedState() {
        status = 3;
        refreshView();
    }

    public void showUnlockState() {
        status = 8;
        refreshView();
    }

    public void showDownloadState() {
        status = 0;
        refreshView();
    }

    /**
     * Only the bar changes here; a later refreshView resets it to 100, or to 0 for status 1.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    public void setStatus(int status) {
        this.status = status;
        refreshView();
    }

    public int getStatus() {
        return this.status ;
    }

    /**
     * Forces status 4. For example, a credit of 20 shows "20 " followed by the credit_score
     * string.
     */
    public void setCredit(int credit) {
        this.status = 4;
        this.credit = credit;
        refreshView();
    }

    /**
     * Status 1 starts the bar at 0 and every other case fills it to 100. Statuses 2 and 5 hide the
     * icon. Statuses 1 and 7 share the downloading text and differ only in bar level. Statuses 1,
     * 5, 6 and 7 are reached only through setStatus.
     */
    private void refreshView() {
        switch (status){
            case 0:
                progressBar.setProgress(100);
                actionText.setText(getContext().getResources().getString(R.string.download));
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_download_loading);
                break;
            case 1:
                progressBar.setProgress(0);
                actionText.setText(getContext().getResources().getString(R.string.store_downloading));
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_download_loading);
                break;
            case 2:
                progressBar.setProgress(100);
                actionText.setText(getContext().getResources().getString(R.string.store_apply));
                loadingIcon.setVisibility(View.GONE);
                break;
            case 3:
                progressBar.setProgress(100);
                actionText.setText(getContext().getResources().getString(R.string.store_download_fail));
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_download_loading);
                break;
            case 4:
                progressBar.setProgress(100);
                actionText.setText(credit+ " " + getContext().getResources().getString(R.string.credit_score));
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.store_ic_gold);
                break;
            case 5:
                progressBar.setProgress(100);
                actionText.setText(getContext().getResources().getString(R.string.store_download_success));
                loadingIcon.setVisibility(View.GONE);
                break;
            case 6:
                progressBar.setProgress(100);
                actionText.setText(getContext().getResources().getString(R.string.store_download_retry));
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_download_loading);
                break;
            case 7:
                progressBar.setProgress(100);
                actionText.setText(getContext().getResources().getString(R.string.store_downloading));
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_download_loading);
                break;
            case 8:
                progressBar.setProgress(100);
                actionText.setText(getContext().getResources().getString(R.string.unlock));
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageResource(R.drawable.icon_coins_video);
                break;
        }
    }

    /**
     * Returns whatever the bar last received, from setProgress or from refreshView.
     */
    public int getProgress() {
        return progressBar.getProgress();
    }
}
