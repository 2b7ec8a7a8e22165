/*
 * Builds and posts the app's system notifications. showChannelNotification maps a notification id
 * to a channel id and fills a standard builder. It strips vibration, and in most cases sound,
 * creates the channel on Android O and later, then posts on the UI thread. showNotification is its
 * shortcut without a custom icon. showNewPhotoNotification instead builds a custom RemoteViews
 * layout on a Bolts background task, where it can block on Glide image loads, and hands the
 * finished notification to a UI-thread continuation that posts it under id 273.
 */
package com.fennomex.camera.lite.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.GalleryActivity;

import brimeren.AlbumItem;
import brimeren.NotificationChannelFactory;
import brimeren.StatsReporter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 通知栏帮助类
 */
public class NotificationHelper {

    /**
     * Passes a null bitmap, so the launcher icon becomes the large icon.
     */
    public static void showNotification(Context context, int notifyId,
            String title, String content,
            PendingIntent pendingIntent) {
        showChannelNotification(context, notifyId, null, title, content, pendingIntent);
    }

    public static void showChannelNotification(Context context, final int notifyId,
            Bitmap iconBitmap,
            String title, String content,
            PendingIntent pendingIntent) {
        // Each guard returns quietly: a null context, an empty title or text, or a missing
        // NotificationManager posts nothing and tells the caller nothing.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(
                        android.content.Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }
        String channelId = "";
        // Ids 272 and 278 share one channel, and 275 also logs the notice_like stats event each
        // time it is shown; an id outside these cases keeps the initial channel id.
        switch (notifyId) {
            case 272:
                channelId = "c_id_store_res";
                break;
            case 273:
                channelId = "c_id_new_photo";
                break;

            case 275:
                StatsReporter.logEvent("notice_like", (String) null);
                channelId = "c_id_community_praise";
                break;
            case 276:
                channelId = "c_id_community_new_update";
                break;
            case 278:
                channelId = "c_id_store_res";
                break;
            case 274:
                channelId = "c_id_new_photo_floating_permissions";
                break;
            default:
                break;
        }
        // The builder uses the application context from CameraApp, while the large icon below is
        // decoded from the caller's context resources.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(CameraApp.getGlobalContext(), channelId);

        builder.setSmallIcon(R.drawable.a_logo_notification_small_icon)
                .setContentText(content)
                .setContentTitle(title)
                .setLargeIcon(iconBitmap == null ? BitmapFactory
                        .decodeResource(context.getResources(), R.mipmap.ic_launcher) : iconBitmap)
                .setContentIntent(pendingIntent)
                .setColor(Color.parseColor("#04B97A"));

        final Notification notification = builder.build();
        // Only ids 275 and 276 keep the sound the builder produced; every other id, listed or not,
        // has it cleared. Vibration is cleared for all ids, and FLAG_AUTO_CANCEL removes the
        // notification once the user taps it.
        switch (notifyId) {
            case 275:
            case 276:
                break;
            case 272:
            case 273:
            case 274:
                notification.sound = null;
                break;
            case 278:
            default:
                notification.sound = null;
        }
        notification.vibrate = null;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // On Android O and later a notification is only shown through an existing channel, so the
        // channel for the chosen id is created before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CameraApp.getGlobalContext(), channelId);

        }
        // Posting is queued onto the UI thread, so this method returns before the notification
        // appears; any exception from notify is caught inside the task and never reaches the
        // caller.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    notificationManager.notify(notifyId, notification);
                } catch (Exception e) {

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Needs API 26; the channel itself is whatever NotificationChannelFactory builds for the given
     * id.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(NotificationChannelFactory.create(context, channelId));
    }

    /**
     * Runs in two Bolts steps: building on the background executor, posting on the UI thread. The
     * notification is always posted as 273, the same id that showChannelNotification maps to
     * c_id_new_photo, so a new post replaces the previous one.
     */
    public static void showNewPhotoNotification(final int id, final String title, final String content,
            List<AlbumItem> alsoAlbumList) {
        final List<AlbumItem> photoItems = alsoAlbumList;
        Task.call(new Callable<Notification>() {
            @Override
            public Notification call() throws Exception {
                Context context = CameraApp.getGlobalContext();
                // The placeholder image is set first so the layout still shows an image when the
                // list is empty or no item loads.
                RemoteViews remoteStyle = new RemoteViews(context.getPackageName(), R.layout.newphoto_notification_view);
                //先放最底层的默认icon
                Bitmap img1Default = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_choose_img_no);
                remoteStyle.setImageViewBitmap(R.id.newphoto1, img1Default);
                //准备布局icon
                Bitmap img1 = null;
                //准备设置icon1
                for (int i = 0; i < photoItems.size(); i++) {
                    img1 = null;
                    AlbumItem item = photoItems.get(i);
                    try {
                        img1 = Glide.with(context).load(item.getPath()).asBitmap().skipMemoryCache(true).into(80, 80).get();
                    } catch (Exception e) {
                        //这里出错就永远都是null
                    }

                    if (img1 != null) {
                        remoteStyle.setImageViewBitmap(R.id.newphoto1, img1);
                        break;
                    }
                }
                remoteStyle.setTextColor(R.id.notice_title, Color.BLACK);
                remoteStyle.setTextViewText(R.id.notice_title, title);
                remoteStyle.setTextColor(R.id.notice_describe, Color.BLACK);
                remoteStyle.setTextViewText(R.id.notice_describe, content);
                //跳转到gallery的intent
                Intent intent = new Intent(context, GalleryActivity.class);
                intent.putExtra("isFromHomeEdit", true);
                intent.putExtra("EnableCameraIcon", false);
                intent.putExtra("EnableLongPress", true);
                intent.putExtra("from_source", "new_page_notify");
                intent.putExtra("isFromNewPhotoNotification", true);
                // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one
                // PendingIntent and replaces its extras with these.
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                //开始构建通知栏
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(CameraApp.getGlobalContext(), "c_id_new_photo");
                mBuilder.setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pIntent)
                        .setContent(remoteStyle)
                        .setSmallIcon(R.drawable.a_logo_notification_small_icon)
                        .setAutoCancel(true);
                //创建一个notification对象
                Notification mNotification = mBuilder.build();
                // The priority field is only set above API 15; sound and vibration are then
                // cleared so the notification arrives silently.
                if (Build.VERSION.SDK_INT > 15) {
                    mNotification.priority = NotificationCompat.PRIORITY_MAX;
                }
                mNotification.sound = null;
                mNotification.vibrate = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createChannel(CameraApp.getGlobalContext(), "c_id_new_photo");

                }
                return mNotification;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Notification, Void>() {
            @Override
            public Void then(Task<Notification> task) throws Exception {
                // continueWith runs even if the build step threw; in that case the task carries no
                // result and nothing is posted.
                if (task.getResult() != null) {
                    NotificationManager notificationManager = (NotificationManager) CameraApp.getGlobalContext()
                            .getSystemService(
                                    android.content.Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(273, task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
