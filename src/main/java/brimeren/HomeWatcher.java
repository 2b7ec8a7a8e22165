package brimeren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the user presses the Home key (the system closes its dialogs with the
 * reason "homekey"), while watching.
 */
public class HomeWatcher extends BroadcastReceiver {
    private final Context context;
    private Listener listener;
    private boolean watching;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(this);
            watching = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason")) && listener != null) {
            listener.onRefresh();
        }
    }

    public interface Listener {
        void onRefresh();
    }
}
