package com.fennomex.camera.lite.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.ScreenShotActivity;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.NotificationHelper;
import com.fennomex.camera.lite.utils.ScreenshotCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bolts.Task;
import brimeren.AlbumItem;
import brimeren.FeatureSwitch;
import brimeren.ImageListLoader;
import brimeren.NewPhotoNotificationConfig;
import brimeren.PreferenceUtils;
import brimeren.ToolsNotification;

/**
 * Keeps the quick-tools notification in the status bar and, while it runs, watches the media
 * store for new pictures. Operation 0 shows the notification while the toolbar setting
 * (key_notify_toolbar) is on and takes it away when it is off; operations 1-6 are the
 * notification's buttons, which open their screens. A new screenshot opens the screenshot page
 * while its setting is on; other new photos are announced by the new-photo notification, at most
 * once per the interval newphoto_notification.prop gives.
 */
public class AceImageScanService extends Service {
    private static final String KEY_TOOLS_NOTIFY_OP = "extra_tools_notify_operation";
    private static final String KEY_NEW_PHOTO_NOTIFIED = "key_new_photo_notified_time";
    private ToolsNotification toolsNotification;
    private ContentObserver imageObserver;
    /** Pictures added at or after this time (seconds) are new. */
    private long scanFromSeconds;
    /** The newest picture (MediaStore id) a scan has handled. */
    private long lastImageId;

    @Override
    public void onCreate() {
        super.onCreate();
        toolsNotification = new ToolsNotification(this);
        scanFromSeconds = System.currentTimeMillis() / 1000;
        imageObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                scanNewImages();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, imageObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ToolsNotification.ACTION_TOOLS_NOTIFICATION.equals(intent.getAction())) {
            int operation = intent.getIntExtra(KEY_TOOLS_NOTIFY_OP, 0);
            if (operation != 0) {
                toolsNotification.handleAction(operation, this);
            } else if (PreferenceUtils.getBoolean("key_notify_toolbar", FeatureSwitch.isEnabledDefaultOff())) {
                toolsNotification.show(this);
            } else {
                toolsNotification.hide();
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(imageObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void scanNewImages() {
        final long since = scanFromSeconds;
        // date_added counts whole seconds: the next scan looks at this second again, for pictures
        // added later in it, and leaves out by id those handled now.
        scanFromSeconds = System.currentTimeMillis() / 1000;
        Task.callInBackground(() -> ImageListLoader.queryImagesAfter(this, since))
                .onSuccess(task -> {
                    onNewImages(task.getResult());
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void onNewImages(List<AlbumItem> items) {
        List<AlbumItem> photos = new ArrayList<>();
        long handled = lastImageId;
        for (AlbumItem item : items) {
            if (item.getId() <= handled) {
                continue;
            }
            lastImageId = Math.max(lastImageId, item.getId());
            String path = item.getPath();
            if (path != null && path.toLowerCase(Locale.US).contains("screenshot")) {
                if (CameraSettings.getInstance().isScreenshotsEnabled()
                        && !ScreenshotCompat.isScreenshotUnsupported()
                        && !ScreenshotCompat.hasSystemScreenshotConflict()) {
                    ScreenShotActivity.start(this, path);
                }
            } else {
                photos.add(item);
            }
        }
        NewPhotoNotificationConfig config = NewPhotoNotificationConfig.getInstance(this);
        long now = System.currentTimeMillis();
        SharedPreferences prefs = getSharedPreferences("image_scan", MODE_PRIVATE);
        long last = prefs.getLong(KEY_NEW_PHOTO_NOTIFIED, 0L);
        if (!photos.isEmpty() && config.isEnabled()
                && now - last >= config.getTimeIntervalMinutes() * 60000L) {
            prefs.edit().putLong(KEY_NEW_PHOTO_NOTIFIED, now).apply();
            NotificationHelper.showNewPhotoNotification(273,
                    getString(R.string.new_photo_notification_title),
                    getString(R.string.new_photo_notification_content), photos);
        }
    }
}
