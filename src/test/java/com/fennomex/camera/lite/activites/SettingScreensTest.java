package com.fennomex.camera.lite.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.services.AceImageScanService;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import brimeren.PersonalizationPrefs;
import brimeren.PreferenceUtils;

/**
 * The settings pages as the settings menu opens them: each control stores what CameraSettings
 * (or its own store) holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void passClickFilter() throws InterruptedException {
        // ClickFilter lets one click through per 500 ms of wall clock, across all screens.
        Thread.sleep(600);
        butterknife.internal.ClickDebounce.reset();
    }

    @Test
    public void settingsSwitchesStoreTheirSettingsAndTheToolbarStartsItsService() {
        CameraSettings.getInstance().setWaterMarkEnable(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("from_source", "home_page");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.preference_auto_add_watermark).performClick();
        assertFalse(CameraSettings.getInstance().isWaterMarkEnable());

        shadowOf(activity).clearStartedServices(); // those the app's start began
        activity.findViewById(R.id.preference_notify_toolbar).findViewById(R.id.sl_preference_switch).performClick();
        assertTrue(PreferenceUtils.getBoolean("key_notify_toolbar", false));
        assertEquals(AceImageScanService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theToolbarArrowClosesSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewGroup toolbar = activity.findViewById(R.id.system_title_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageQualityStoresTheChoiceAndCloses() {
        ImageQualityActivity activity = Robolectric.buildActivity(ImageQualityActivity.class).setup().get();
        activity.findViewById(R.id.layout_quality_low).performClick();

        assertEquals(2, CameraSettings.getInstance().getPictureQuality());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_quality_low).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraSettingsSwitchesStoreTheirSettings() {
        CameraSettings.getInstance().setWaterMarkEnable(true);
        CameraSettings.getInstance().setAutoMirror(false);
        CameraSettingActivity activity = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        activity.findViewById(R.id.preference_auto_add_watermark).performClick();
        activity.findViewById(R.id.preference_auto_mirror).performClick();

        assertFalse(CameraSettings.getInstance().isWaterMarkEnable());
        assertTrue(CameraSettings.getInstance().isAutoMirror());
    }

    @Test
    public void onlyTheSdCardPickerResultTurnsSdSavingOff() {
        StorageUtils.secondaryStorage = "/storage/sdcard1";
        CameraSettingActivity activity = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        CameraSettings.getInstance().setSaveInSdCard(true);

        activity.onActivityResult(7, Activity.RESULT_CANCELED, null);
        assertTrue(CameraSettings.getInstance().isSaveInSdCard());

        activity.onActivityResult(1640, Activity.RESULT_CANCELED, null);
        assertFalse(CameraSettings.getInstance().isSaveInSdCard());
        StorageUtils.secondaryStorage = "";
    }

    @Test
    public void privacyPersonalizedAdsTurnOffOnlyWhenConfirmed() {
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        View row = activity.findViewById(R.id.preference_personalized_ad);

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmDialog(activity).findViewById(R.id.btn_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PersonalizationPrefs.isPersonalAdEnabled(activity));

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmDialog(activity).findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(PersonalizationPrefs.isPersonalAdEnabled(activity));

        // Turning it back on goes through the consent dialog.
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_auth_positive).performClick();
        assertTrue(PersonalizationPrefs.isPersonalAdEnabled(activity));
    }

    @Test
    public void aboutOpensThePrivacyPolicyInABrowser() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                        "http://privacy.policies.example/policy/cn_sampledev_camapp/ALL/zh_cn/1493/privacy.html")),
                browser);

        activity.findViewById(R.id.tv_privacy_policy).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().endsWith("privacy.html"));
    }

    private static View confirmDialog(PrivacySettingActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no confirm dialog");
    }
}
