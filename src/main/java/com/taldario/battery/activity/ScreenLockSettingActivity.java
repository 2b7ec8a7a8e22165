package com.taldario.battery.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.taldario.battery.BatteryConfig;
import com.taldario.common.widget.SLPreference;
import com.taldario.locker.sdk.R;
import com.taldario.weather.activity.LockerWeatherSettingActivity;

import brimeren.CommonDialog;
import brimeren.DialogHelper;

public class ScreenLockSettingActivity extends AppCompatActivity implements View.OnClickListener{

    private CommonDialog smartChargeDialog;
    private SLPreference lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_lock_setting);
        // Lets the settings page open over the lock screen, using the API 28 call where it exists
        // and the window flag before it.
        if (Build.VERSION.SDK_INT >= 28)
            setShowWhenLocked(true);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        initPreferences();
        getIntent().getExtras();
    }


    private void initPreferences(){
        lockSwitch = findViewById(R.id.preference_lock);
        lockSwitch.setCheckedImmediately(BatteryConfig.isLockerEnabled(this));
        // The listener is attached after the initial state is set, so loading the saved value does
        // not write it back.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the locker on is saved at once; turning it off is only saved after the
                // user confirms in the dialog.
                if (isChecked){
                    BatteryConfig.setLockerEnabled(getBaseContext(),true);
                }else {
                    showSmartChargeDialog();

                }
            }
        });

        findViewById(R.id.preference_weather).setOnClickListener(this);
    }

    /**
     * 关闭锁屏时弹出对话框
     */
    private void showSmartChargeDialog() {
        // The dialog is built once and reused on later toggles.
        if (smartChargeDialog == null) {
            smartChargeDialog = new CommonDialog(ScreenLockSettingActivity.this);
            smartChargeDialog.setTitle(R.string.charginglocker_dialog_smart_charge_title);
            smartChargeDialog.setMessage(R.string.battery_dialog_guide_description_ad_ext);
            smartChargeDialog.setPositiveButton(R.string.al_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismiss(smartChargeDialog);
                    BatteryConfig.setLockerEnabled(v.getContext(),false);

                }
            });
            smartChargeDialog.setNegativeButton(R.string.al_stay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checking the switch calls the listener with true, which saves the locker
                    // as enabled again.
                    lockSwitch.setChecked(true);
                    DialogHelper.dismiss(smartChargeDialog);
                }
            });
            smartChargeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Backing out of the dialog counts as "stay", so the switch and the saved
                    // value stay on.
                    lockSwitch.setChecked(true);
                    DialogHelper.dismiss(smartChargeDialog);
                }
            });
        }
        DialogHelper.show(smartChargeDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preference_weather:
                Intent intent = new Intent(this, LockerWeatherSettingActivity.class);
                startActivity(intent);
                break;
        }
    }
}
