package brimeren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taldario.battery.fview.ChargingView;
import com.taldario.battery.fview.LockerActivity;

/**
 * Follows the charger for the charging page. While monitoring (the device charges), pulling the
 * plug closes the locker; while updating (it does not), plugging in switches to monitoring.
 */
public class ChargerPlugWatcher {
    private final Context context;
    private final ChargingView view;
    private boolean monitoring;
    private boolean updating;

    private final BroadcastReceiver unplugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockerActivity.finishAndUnlock();
        }
    };

    private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUpdating(false);
            view.enableMonitoring();
        }
    };

    public ChargerPlugWatcher(Context context, ChargingView view) {
        this.context = context.getApplicationContext();
        this.view = view;
    }

    public void setMonitoring(boolean on) {
        if (on == monitoring) {
            return;
        }
        monitoring = on;
        if (on) {
            context.registerReceiver(unplugReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        } else {
            context.unregisterReceiver(unplugReceiver);
        }
    }

    public void setUpdating(boolean on) {
        if (on == updating) {
            return;
        }
        updating = on;
        if (on) {
            context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        } else {
            context.unregisterReceiver(plugReceiver);
        }
    }

    public void release() {
        setMonitoring(false);
        setUpdating(false);
    }
}
