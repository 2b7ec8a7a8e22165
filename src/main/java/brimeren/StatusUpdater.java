package brimeren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldario.battery.fview.ChargingView;

/**
 * Keeps the charging page's figures fresh: while the page is shown and refreshing is on, the
 * figures are read again every REFRESH_MILLIS.
 */
public class StatusUpdater {
    static final long REFRESH_MILLIS = 30_000L;

    private final ChargingView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean refreshing;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (started && refreshing) {
                view.startUpdates();
                handler.postDelayed(this, REFRESH_MILLIS);
            }
        }
    };

    public StatusUpdater(Context context, ChargingView view) {
        this.view = view;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        schedule();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(refresh);
    }

    public void startRefresh() {
        refreshing = true;
        schedule();
    }

    public void stopRefresh() {
        refreshing = false;
        handler.removeCallbacks(refresh);
    }

    public void release() {
        stop();
        refreshing = false;
    }

    private void schedule() {
        handler.removeCallbacks(refresh);
        if (started && refreshing) {
            handler.postDelayed(refresh, REFRESH_MILLIS);
        }
    }
}
