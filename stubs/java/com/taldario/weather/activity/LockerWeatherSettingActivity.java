/*
 * Stand-in for the locker SDK's weather settings: without its weather service, the one setting
 * left is the temperature unit the locker shows (TemperatureSettings).
 */
package com.taldario.weather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldario.locker.sdk.R;

import brimeren.TemperatureSettings;

public class LockerWeatherSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup group = new RadioGroup(this);
        RadioButton celsius = new RadioButton(this);
        celsius.setId(R.id.temperature_unit_celsius);
        celsius.setText(R.string.temperature_unit_celsius);
        RadioButton fahrenheit = new RadioButton(this);
        fahrenheit.setId(R.id.temperature_unit_fahrenheit);
        fahrenheit.setText(R.string.temperature_unit_fahrenheit);
        group.addView(celsius);
        group.addView(fahrenheit);
        group.check(TemperatureSettings.getUnit(this) == TemperatureSettings.CELSIUS
                ? R.id.temperature_unit_celsius : R.id.temperature_unit_fahrenheit);
        group.setOnCheckedChangeListener((g, id) -> TemperatureSettings.setUnit(this,
                id == R.id.temperature_unit_celsius ? TemperatureSettings.CELSIUS : TemperatureSettings.FAHRENHEIT));
        setContentView(group);
    }
}
