/*
 * Lets the user choose a picture quality, storing 0 for high, 1 for standard and 2 for low in
 * CameraSettings. Each row's handler saves its level, moves the check mark and closes the screen
 * half a second later. onResume redraws the marks from the stored value.
 */
package com.fennomex.camera.lite.activites;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.TintUtils;

public class ImageQualityActivity extends BaseActivity {

    @BindView(R.id.photo_quality_high)
    ImageView photoQualityHigh;

    @BindView(R.id.photo_quality_standard)
    ImageView photoQualityStandard;

    @BindView(R.id.photo_quality_low)
    ImageView photoQualityLow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_quality;
    }

    /**
     * A tap that isClickAllowed rejects neither saves a value nor schedules another finish; the
     * same gate guards all three handlers.
     */
    @OnClick(R.id.layout_quality_high)
    void OnclickHigh(){
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        CameraSettings.getInstance().setPictureQuality(0);
        updateQualityChecks();
        finishDelayed();
    }

    @OnClick(R.id.layout_quality_standard)
    void OnclickStandard(){
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        CameraSettings.getInstance().setPictureQuality(1);
        updateQualityChecks();
        finishDelayed();
    }

    @OnClick(R.id.layout_quality_low)
    void OnclickLow(){
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        CameraSettings.getInstance().setPictureQuality(2);
        updateQualityChecks();
        finishDelayed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three rows get the same tinted done icon; updateQualityChecks decides which one is
        // visible.
        photoQualityHigh.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(),R.drawable.icon_done,getResources().getColor(R.color.colorPrimary)));
        photoQualityStandard.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(),R.drawable.icon_done,getResources().getColor(R.color.colorPrimary)));
        photoQualityLow.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(),R.drawable.icon_done,getResources().getColor(R.color.colorPrimary)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateQualityChecks();
    }

    /**
     * Hides all three marks, then shows the one for the stored level; a value outside 0 to 2
     * leaves none visible.
     */
    private void updateQualityChecks() {
        photoQualityLow.setVisibility(View.GONE);
        photoQualityStandard.setVisibility(View.GONE);
        photoQualityHigh.setVisibility(View.GONE);
        switch (CameraSettings.getInstance().getPictureQuality()) {
            case 2:
                photoQualityLow.setVisibility(View.VISIBLE);
                break;
            case 1:
                photoQualityStandard.setVisibility(View.VISIBLE);
                break;
            case 0:
                photoQualityHigh.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The 500 ms delay keeps the new mark on screen briefly before closing. Each call builds a new
     * Handler on the calling thread's looper, so repeated taps queue separate finish calls.
     */
    private void finishDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 500);
    }
}
