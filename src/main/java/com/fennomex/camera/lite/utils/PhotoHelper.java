package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * The camera screen's link to the device: the hardware camera button fires the shutter, and a
 * saved photo is scanned into the media store so the gallery shows it.
 */
public class PhotoHelper {
    public interface Callback {
        void onShutterRequested();

        /**
         * A saved photo has been scanned and can be shown from the media store.
         */
        void onPreviewReady();
    }

    private final Activity activity;
    private Callback callback;
    private final BroadcastReceiver cameraButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                callback.onShutterRequested();
            }
        }
    };

    public PhotoHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        activity.registerReceiver(cameraButtonReceiver, new IntentFilter(Intent.ACTION_CAMERA_BUTTON));
    }

    public void notifyPhotoSaved(String path) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onPreviewReady();
                                }
                            }
                        });
                    }
                });
    }

    public void release() {
        callback = null;
        activity.unregisterReceiver(cameraButtonReceiver);
    }
}
