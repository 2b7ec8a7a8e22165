package com.taldario.battery;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LockerActivityTest {

    private static String value(LockerActivity activity, int item) {
        return ((TextView) activity.findViewById(item).findViewById(R.id.item_value_TextView)).getText().toString();
    }

    @Test
    public void theChargingPageShowsTheDevicesFigures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 370)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 400;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 50);

        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        View figures = activity.findViewById(R.id.performance_center_layout);
        await(() -> figures.getVisibility() == View.VISIBLE);

        assertEquals("37°C", value(activity, R.id.performance_item_1));
        assertEquals("60%", value(activity, R.id.performance_item_2));
        assertEquals("50%", value(activity, R.id.performance_item_3));
    }
}
