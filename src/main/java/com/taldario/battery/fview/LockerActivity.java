package com.taldario.battery.fview;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.ViewPager;

import com.taldario.battery.BatteryConfig;
import com.taldario.locker.sdk.R;

import brimeren.ViewPagerAdapter;
import brimeren.LockerWatcher;

import java.util.ArrayList;
import java.util.List;

/*
 * 充电锁屏窗口
 */
public class LockerActivity extends AppCompatActivity {
    private LockerWatcher lockerHelper;
    private ViewPager viewPager;
    /**
     * Set only in onStart when the screen is on, and cleared in onStop.
     */
    private volatile boolean visible = false;
    private String fromExtra;
    private ChargingView chargingView;

    @SuppressLint("StaticFieldLeak")
    private static LockerActivity current;
    /**
     * Set when a launch call does not throw, and cleared as soon as the activity is created,
     * started, resumed or receives a new intent.
     */
    private static String currentFrom;
    
    public static void launchNotification(Context context, String from) {
        // The application context is used, so the direct start below needs FLAG_ACTIVITY_NEW_TASK.
        context = context.getApplicationContext();
        Intent intent = new Intent(context, LockerActivity.class);
        intent.setAction("inner_action");
        intent.putExtra("extra_from", from);
        // FLAG_UPDATE_CURRENT replaces the "extra_from" value in an existing pending intent with
        // the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 10102, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        boolean canTryAlone = true;
        try {
            pendingIntent.send();
            currentFrom = from;
            canTryAlone = false;
        } catch (Exception ignored) {
        }
        if (canTryAlone) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                currentFrom = from;
            } catch (Exception ignored) {
            }
        }
        // The full-screen notification is posted even when a launch succeeded; onCreate, onStart
        // and onStop cancel it.
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = ensureChannel(context, service);
        // Any earlier copy is cancelled first, so the notification is posted again rather than
        // left as it was. The tag and id must match cancelNotification.
        service.cancel("AA_TAG1", 10101);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ad_close)
                .setFullScreenIntent(pendingIntent, true);
        service.notify("AA_TAG1", 10101, builder.build());
    }

    public static void finishAndUnlock() {
        if (current != null) {
            current.finish();
            Intent intent = new Intent("com.taldario.locker.sdk.action.locker.unlock");
            intent.setPackage(current.getPackageName());
            current.sendBroadcast(intent);
        }
    }
    
    public static String getCurrentFrom() {
        return currentFrom;
    }

    public static String getFromExtra() {
        return current != null ? current.fromExtra : null;
    }

    public static boolean isActive() {
        return current != null && !current.visible;
    }

    public static void startChargingRefresh() {
        if (current != null && current.visible) {
            current.chargingView.enableMonitoring();
        }
    }

    public static void stopChargingRefresh() {
        if (current != null && current.visible) {
            current.chargingView.disableMonitoring();
        }
    }

    public static void refreshDisk() {
        if (current != null) {
            current.chargingView.startDiskRefresh();
        }
    }

    public static void stopDiskRefresh() {
        if (current != null && current.visible) {
            current.chargingView.stopDiskRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An older locker instance is finished so that a single static instance is kept.
        if (current != null) {
            current.finish();
        }
        current = this;
        currentFrom = null;
        cancelNotification();
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 28) {
            setShowWhenLocked(true);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= 21) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.fview_viewpager);
        initViewPager();

        this.fromExtra = getIntent().getStringExtra("extra_from");

        lockerHelper = new LockerWatcher(this);
        lockerHelper.setListener(new LockerWatcher.Listener() {
            @Override
            public void onLeave() {
                // Leaving the locker or interrupting it relaunches it with the same source.
                launchNotification(LockerActivity.this, fromExtra);
            }

            @Override
            public void onInterrupt() {
                launchNotification(LockerActivity.this, fromExtra);
            }
        });
        lockerHelper.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentFrom = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lockerHelper.stop();
        viewPager.clearOnPageChangeListeners();
        chargingView.stopUpdates();
        current = null;
        currentFrom = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        currentFrom = null;
        // Shown is reported only when the screen is on. onStop reports hidden only in that case,
        // so the two reports stay paired.
        if (isScreenOn(this)) {
            visible = true;
            BatteryConfig.getEventReporter().lockerShown().setFrom(fromExtra).report();
            chargingView.startUpdates();
            cancelNotification();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (visible) {
            chargingView.onHidden();
            BatteryConfig.getEventReporter().lockerHidden().setFrom(fromExtra).report();
        }
        visible = false;
        cancelNotification();
    }

    private static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(POWER_SERVICE)).isScreenOn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentFrom = null;
    }

    @Override
    public void onBackPressed() {
        // Back returns to the charging page instead of closing the locker.
        viewPager.setCurrentItem(1);
    }

    private void initViewPager() {
        this.viewPager = findViewById(R.id.viewpager);
        List<View> viewList = new ArrayList<>();
        // Page 0 is empty; when the listener gets 0, the locker finishes and sends the unlock
        // broadcast.
        viewList.add(new View(this)); // 空页面占位
        this.chargingView = new ChargingView(this);
        viewList.add(chargingView);
        this.viewPager.setAdapter(new ViewPagerAdapter(viewList));
        this.viewPager.addOnPageChangeListener(new PageListener());
        this.viewPager.setCurrentItem(1, false);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            if (i == 0) {
                finishAndUnlock();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private static String ensureChannel(Context context, NotificationManager service) {
        final String channelId = BatteryConfig.getNotificationChannelId();
        // The channel is created only on API 26 and above, and only if it does not exist yet.
        // Lower levels ignore the channel id.
        if (Build.VERSION.SDK_INT >= 26 && service.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(BatteryConfig.getNotificationChannelNameRes()), NotificationManager.IMPORTANCE_LOW);
            // The notification is kept off the lock screen and posted at low importance.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            service.createNotificationChannel(channel);
        }
        return channelId;
    }

    private void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel("AA_TAG1", 10101);
    }
}
