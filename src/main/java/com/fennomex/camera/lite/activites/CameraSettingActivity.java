/*
 * Settings screen for the camera. Each switch starts from the value in the CameraSettings
 * singleton and writes every change straight back to it. Two switches show a red dot that goes
 * away, along with its flag, on their first change. High resolution is saved only after a confirm
 * dialog. The SD card switch is rebuilt on every resume. Turning it on tests write access by
 * copying a file; a failed test leads through a confirm dialog and the system folder picker either
 * to a saved tree URI or back to off.
 */
package com.fennomex.camera.lite.activites;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.widget.CAPreference;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import java.io.File;

/**
 * Also acts as the listener for the SD card permission dialog; the high resolution dialog uses its
 * own anonymous listener instead.
 */
public class CameraSettingActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogListener {
    /**
     * Dialog request code, checked in onConfirm and onCancel to tell the SD card
     * prompt apart.
     */
    private static final int REQUEST_ASK_WRITE_SDCARD_PERMISSION = 2;
    /**
     * Request code for the document tree picker started in requestSdCardAccess and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_REQUEST_SDCARD_PERMISSION = 1640;

    @BindView(R.id.selected_photo_quality)
    TextView selectedPhotoQuality;
    @BindView(R.id.preference_auto_add_watermark)
    CAPreference waterMarkSwitch;
    @BindView(R.id.preference_border_save_sd_card)
    CAPreference saveSDCardSwitch;
    @BindView(R.id.preference_shutter_sound)
    CAPreference shutterSoundSwitch;
    @BindView(R.id.preference_auto_mirror)
    CAPreference autoMirrorSwitch;
    @BindView(R.id.preference_auto_save)
    CAPreference autoSaveSwitch;
    @BindView(R.id.preference_resolution)
    CAPreference highResolutionSwitch;


    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_setting;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
        }

        if (DeviceUtils.shutterSoundForced) {
            shutterSoundSwitch.setVisibility(View.GONE);
        } else {
            shutterSoundSwitch.setVisibility(View.VISIBLE);
        }

        if (CameraHelper.hasFrontCamera(new Camera.CameraInfo())) {
            autoMirrorSwitch.setVisibility(View.VISIBLE);
        } else {
            autoMirrorSwitch.setVisibility(View.GONE);
        }

        boolean waterMarkOn = CameraSettings.getInstance().isWaterMarkEnable();
        // Each switch gets its stored value before its listener is attached, so setting the
        // starting state does not write back or set off side effects.
        waterMarkSwitch.setChecked(waterMarkOn);
        waterMarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.getInstance().setWaterMarkEnable(isChecked);
            }
        });


        boolean shutterOn = CameraSettings.getInstance().isShutterSoundEnable();
        shutterSoundSwitch.setChecked(shutterOn);
        shutterSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.getInstance().setShutterSoundEnable(isChecked);
            }
        });

        boolean autoMirrorOn = CameraSettings.getInstance().isAutoMirror();
        autoMirrorSwitch.setChecked(autoMirrorOn);
        autoMirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraSettings.getInstance().setAutoMirror(isChecked);
            }
        });
        boolean autoSaveOn = CameraSettings.getInstance().isAutoSave();
        // The red dot marks a toggle that has not been touched yet; the first change hides it and
        // clears the flag, so it does not come back on later visits.
        if (CameraSettings.getInstance().isFirstClickMode()) {
            findViewById(R.id.mode_red_dot).setVisibility(View.VISIBLE);
        }
        autoSaveSwitch.setChecked(autoSaveOn);
        autoSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (CameraSettings.getInstance().isFirstClickMode()) {
                    CameraSettings.getInstance().setFirstClickMode(false);
                }
                CameraSettings.getInstance().setAutoSave(isChecked);
                findViewById(R.id.mode_red_dot).setVisibility(View.GONE);
                // Changing auto save also clears the first-enter-complete-page flag; this class
                // only ever sets these one-shot flags to false.
                if (CameraSettings.getInstance().isFirstEnterCompletePage()) {
                    CameraSettings.getInstance().setFirstEnterCompletePage(false);
                }
            }
        });

        boolean highResolutionOn = CameraSettings.getInstance().isHighResolution();
        if (CameraSettings.getInstance().isFirstClickHighResolution()) {
            findViewById(R.id.high_red_dot).setVisibility(View.VISIBLE);
        }
        highResolutionSwitch.setChecked(highResolutionOn);
        highResolutionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (CameraSettings.getInstance().isFirstClickHighResolution()) {
                    CameraSettings.getInstance().setFirstClickHighResolution(false);
                }
                findViewById(R.id.high_red_dot).setVisibility(View.GONE);
                // Turning the switch on saves nothing yet; the value is stored only if the dialog
                // is confirmed, while turning it off is stored at once.
                if (isChecked) {
                    showHighResolutionDialog();
                } else {
                    CameraSettings.getInstance().setHighResolution(false);
                }
            }
        });

    }

    private void showHighResolutionDialog() {
        // The request code -1 is never checked, because the anonymous listener below ignores the
        // code it receives.
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(this, getString(R.string.tips), getString(R.string.high_resolution_tip_message), -1, getString(R.string.cancel), getString(R.string.ok), true, true);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(int requestCode) {
                CameraSettings.getInstance().setHighResolution(true);
                highResolutionSwitch.setChecked(true);

            }

            @Override
            public void onCancel(int requestCode) {
                // Cancel puts the switch back off and leaves the stored setting unchanged.
                highResolutionSwitch.setChecked(false);
            }

        });
        confirmDialog.show(getSupportFragmentManager().beginTransaction(), "HighResolutionDialog");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes run on every resume, so a quality picked in ImageQualityActivity, or
        // storage that appeared or went away, shows up on return.
        refreshPhotoQuality();
        refreshSaveSdCardSwitch();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The SD listener is removed while paused, so the setChecked call in
        // refreshSaveSdCardSwitch on resume cannot fire the old listener; a new one is attached
        // only after the state is restored.
        saveSDCardSwitch.setOnCheckedChangeListener(null);
    }

    private void refreshPhotoQuality() {
        // Quality codes map 0 to high, 1 to standard and 2 to low; any other value leaves the
        // previous text in place.
        int quality = CameraSettings.getInstance().getPictureQuality();
        switch (quality) {
            case 0:
                selectedPhotoQuality.setText(getString(R.string.quality_high));
                break;
            case 1:
                selectedPhotoQuality.setText(getString(R.string.quality_standard));
                break;
            case 2:
                selectedPhotoQuality.setText(getString(R.string.quality_low));
                break;
        }
    }

    private void refreshSaveSdCardSwitch() {
        // One-shot guide check: on a resume with the guide flag set, an SD saving setting that is
        // already on is tested once for write access, and the flag is then cleared whatever the
        // result.
        if (CameraSettings.getInstance().isCameraSdcardGuide()) {
            if ((StorageUtils.secondaryStorage != null && !StorageUtils.secondaryStorage.isEmpty())) {
                if (CameraSettings.getInstance().isSaveInSdCard()) {
                    if (DeviceUtils.sdCardAccessSupported) {
                        writeTraceFile();
                    }
                }
            }
            CameraSettings.getInstance().setCameraSdcardGuide(false);
        }

        // The switch appears only when a non-empty secondary storage path is known; otherwise it
        // is hidden and this call attaches no listener.
        if (StorageUtils.secondaryStorage != null && !StorageUtils.secondaryStorage.isEmpty()) {
            boolean saveSdcard = CameraSettings.getInstance().isSaveInSdCard();
            saveSDCardSwitch.setVisibility(View.VISIBLE);
            saveSDCardSwitch.setChecked(saveSdcard);
            saveSDCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The setting is saved before the write test, so when access is missing it is
                    // the dialog and picker paths that turn it back off.
                    CameraSettings.getInstance().setSaveInSdCard(isChecked);
                    if (isChecked) {
                        if (DeviceUtils.sdCardAccessSupported) {
                            writeTraceFile();
                        }
                    }
                }
            });
        } else {
            saveSDCardSwitch.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.image_quality_container)
    void onSelectPhotoQuality() {
        // If ClickFilter rejects the click, ImageQualityActivity is not started.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(this, ImageQualityActivity.class);
        startActivity(intent);
    }

    // Copies a placeholder file to the SD card to find out whether write access has been granted
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void writeTraceFile() {
        try {
            // trace.txt in primary storage is created empty if it is missing and serves only as
            // the copy source; copying it to the same name on secondary storage is the real test.
            File fakeFromFile = new File(StorageUtils.primaryStorage, "trace.txt");
            if (!fakeFromFile.exists()) {
                fakeFromFile.createNewFile();
            }
            File fakeToFile = new File(StorageUtils.secondaryStorage, "trace.txt");
            FileUtils.copyFileToSdCard(this, fakeFromFile.getAbsolutePath(), fakeToFile.getAbsolutePath());
        } catch (Exception e) {
            // Only StorageAccessException prompts the user; any other failure, such as a failed
            // file creation, is swallowed and the setting stays on.
            if (e instanceof StorageAccessException) {
                showSdCardPermissionDialog();
            }
        }
    }

    private void showSdCardPermissionDialog() {
        FragmentManager manager = getSupportFragmentManager();
        ConfirmDialog confirmDialog
                = ConfirmDialog.newInstance(this,
                getString(R.string.sd_card_permission_title),
                getString(R.string.sd_card_permission_description), REQUEST_ASK_WRITE_SDCARD_PERMISSION, getString(R.string.camera_internal_cancel), getString(R.string.turn_on), true, true);
        // Sends the button presses to this activity's onConfirm and onCancel, which act only for
        // REQUEST_ASK_WRITE_SDCARD_PERMISSION.
        confirmDialog.setListener(this);
        confirmDialog.show(manager, "sdCardPermissionDialog");
    }


    private void requestSdCardAccess() {
        if (DeviceUtils.sdCardAccessSupported) {
            // If the picker cannot start, such as no app handling the intent, SD saving is turned
            // off as on a cancelled picker.
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // Asks the document picker to list all storage devices, so the SD card can be
                // chosen as the tree root.
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                startActivityForResult(intent, REQUEST_CODE_REQUEST_SDCARD_PERMISSION);
            } catch (Exception e) {
                CameraSettings.getInstance().setSaveInSdCard(false);
                saveSDCardSwitch.setChecked(false);
                Toast.makeText(this, R.string.authorization_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result whose URI is an SD card tree is kept: the URI string is stored
        // and read and write permission is made persistable, so access survives restarts.
        if (requestCode == REQUEST_CODE_REQUEST_SDCARD_PERMISSION && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (DeviceUtils.sdCardAccessSupported) {
                if (FileUtils.isSdCardTreeUri(uri)) {
                    String path = uri.toString();
                    FileUtils.saveSdCardTreeUri(path);
                    this.getApplicationContext().getContentResolver().takePersistableUriPermission(Uri.parse(path), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Toast.makeText(this, R.string.authorization_success, Toast.LENGTH_LONG).show();
                } else {
                    // For example, a tree picked on another volume fails isSdCardTreeUri; SD
                    // saving is then turned off and a failure toast is shown.
                    CameraSettings.getInstance().setSaveInSdCard(false);
                    Toast.makeText(this, R.string.authorization_failed, Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_REQUEST_SDCARD_PERMISSION) {
            CameraSettings.getInstance().setSaveInSdCard(false);
            saveSDCardSwitch.setChecked(false);
            Toast.makeText(this, R.string.authorization_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel(int requestCode) {
        // Declining the permission prompt turns SD saving off both in the settings store and on
        // screen.
        if (requestCode == REQUEST_ASK_WRITE_SDCARD_PERMISSION) {
            CameraSettings.getInstance().setSaveInSdCard(false);
            saveSDCardSwitch.setChecked(false);
        }
    }

    @Override
    public void onConfirm(int requestCode) {
        if (requestCode == REQUEST_ASK_WRITE_SDCARD_PERMISSION) {
            // Confirming opens the folder picker; its outcome arrives in onActivityResult.
            requestSdCardAccess();
        }
    }
}
