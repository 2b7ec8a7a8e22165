/*
 * Keeps a foreground notification with a custom layout of six shortcut buttons for a scan service,
 * and turns button taps into deep links. start reads a preference and checks whether the service
 * runs, then may send the service an intent with operation 0. show builds the notification and
 * calls startForeground. On the first show, ensureShown binds one PendingIntent per button. Each
 * button sends the same action back to the service with operation 1–6, and handleAction maps those
 * values to a deep link and a stats event, then collapses the status bar. hide ends the foreground
 * state and drops the service reference, after which refresh and ensureShown do nothing.
 */
package brimeren;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.DeepLinkActivity;
import com.fennomex.camera.lite.services.AceImageScanService;
import com.fennomex.camera.lite.utils.NotificationHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 1.显示
 * 2.隐藏
 */
public class ToolsNotification {
    /**
     * Application context, used for building views and intents so none of them hold the service.
     */
    private final Context appContext;
    /**
     * Weak so the notification does not keep the service alive. Only hide clears it, and nothing
     * sets it again.
     */
    private final WeakReference<AceImageScanService> serviceRef;
    /**
     * Built once in the constructor; bindClickIntents later adds the button click targets to it.
     */
    private RemoteViews remoteViews;
    private NotificationCompat.Builder builder;
    /**
     * True once the button intents are bound; set only in ensureShown.
     */
    private boolean initialized = false;
    /**
     * Set just before startForegroundService and cleared by the next show.
     */
    public static boolean starting;
    /**
     * Extra that carries the operation: 0 from start and startService, 1–6 from the buttons.
     */
    private static final String KEY_TOOLS_NOTIFY_OP = "extra_tools_notify_operation";
    /**
     * Shared by the start intents and every button intent.
     */
    public static final String ACTION_TOOLS_NOTIFICATION = DeepLinkHelper.AUTHORITY + ".ACTION_TOOLS_NOTIFICATION";

    public ToolsNotification(@NonNull AceImageScanService service) {
        appContext = service.getApplicationContext();
        serviceRef = new WeakReference<>(service);
        // Posts on the "cut_tools_notification" channel, which show creates on API 26+ before each
        // post.
        builder = new NotificationCompat.Builder(appContext,
                "cut_tools_notification").setSmallIcon(R.drawable.ic_recommend_cutout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroup("cut_tools_high");
        }
        remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.notify_main_normal);
        remoteViews.setInt(R.id.notify_main_normal_root_id, "setBackgroundColor",
                appContext.getResources().getColor(R.color.black));
        builder.setContent(remoteViews);
    }

    /**
     * Example: with the preference off, the intent is sent only if the service is already running.
     * With it on, a stopped service on API 28+ goes through startForegroundService; on 26–27
     * nothing is sent; below 26, or when already running, startService is used.
     */
    public static void start(Context appContext) {
        boolean notifyEnabled = PreferenceUtils.getBoolean(
                "key_notify_toolbar", FeatureSwitch.isEnabledDefaultOff());
        // Compared with the running class name; the canonical name matches it because the service
        // is a top-level class.
        boolean isRunning = isServiceRunning(AceImageScanService.class.getCanonicalName(), appContext);

        Intent serviceIntent = new Intent(appContext, AceImageScanService.class);
        serviceIntent.setAction(ACTION_TOOLS_NOTIFICATION);
        serviceIntent.putExtra(KEY_TOOLS_NOTIFY_OP, 0);
        if (!notifyEnabled) {
            if (isRunning) {
                appContext.startService(serviceIntent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isRunning) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    // nothing to  do
                } else {
                    // Raised before the start request so that show, which clears it, always runs
                    // after it.
                    starting = true;
                    appContext.startForegroundService(serviceIntent);
                }
            } else {
                appContext.startService(serviceIntent);
            }
        }
    }

    /**
     * Sends operation 0 without checking the preference or whether the service runs.
     */
    public static void startService(Context appContext) {
        Intent serviceIntent = new Intent(appContext, AceImageScanService.class);
        serviceIntent.setAction(ACTION_TOOLS_NOTIFICATION);
        serviceIntent.putExtra(KEY_TOOLS_NOTIFY_OP, 0);
        appContext.startService(serviceIntent);
    }

    public static boolean isServiceRunning(
            final String className, final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans no more than 100 running-service entries.
        final List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);

        for (final ActivityManager.RunningServiceInfo si : serviceList) {
            if (className.equals(si.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing once the service is gone or hide has run.
     */
    public void refresh() {
        AceImageScanService service = serviceRef.get();
        if (service != null) {
            show(service);
        }
    }

    /**
     * Posts for the given service, not for serviceRef. If serviceRef is empty, ensureShown returns
     * early and the notification still posts, without button intents.
     */
    public void show(AceImageScanService service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(
                    CameraApp.getGlobalContext(),
                    "cut_tools_notification");
        }
        if (!initialized) {
            // On the first call this binds the buttons and, through refresh, enters show once
            // more. startForeground therefore runs twice on that call.
            ensureShown();
        }

        Notification notification = builder.build();
        // Applies low priority on API 16 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            notification.priority = Notification.PRIORITY_LOW;
        }
        notification.sound = null;
        notification.vibrate = null;

        // The id is fixed, so each call replaces the same notification.
        service.startForeground(101011, notification);
        if (starting) {
            starting = false;
        }
    }

    public void hide() {
        AceImageScanService service = serviceRef.get();
        if (service != null) {
            // true also removes the notification from the shade.
            service.stopForeground(true);
            serviceRef.clear();
        }
    }

    /**
     * Example: 1 opens take_photo, 2 opens gallery_page in cutout mode, 3 opens collage, 4 opens
     * gallery_page in edit mode, 5 opens gallery_page, and 6 opens home. Each logs a
     * "notification_bar" event. Other values, 0 among them, open nothing but still collapse the
     * bar.
     */
    public void handleAction(int operation, Context context) {
        switch (operation) {
            case 5:
                DeepLinkActivity.openDeepLink(context,
                        DeepLinkHelper.getDeepLinkUri("gallery_page").toString(), -1,
                        "notification_bar",
                        true);
                StatsReporter.logEvent(
                        "notification_bar",
                        "album",
                        null);
                break;
            case 2:
                DeepLinkActivity.openDeepLink(context,
                        DeepLinkHelper.getDeepLinkUri("gallery_page").
                                buildUpon().appendQueryParameter("launch_mode", "cutout").toString(), -1,
                        "notification_bar",
                        true);
                StatsReporter.logEvent(
                        "notification_bar",
                        "cutout",
                        null);
                break;
            case 1:
                DeepLinkActivity.openDeepLink(context,
                        DeepLinkHelper.getDeepLinkUri("take_photo").toString(), -1, "notification_bar", true);
                StatsReporter.logEvent("notification_bar", "camera", null);
                break;
            case 4:
                DeepLinkActivity.openDeepLink(context,
                        DeepLinkHelper.getDeepLinkUri("gallery_page").
                                buildUpon().appendQueryParameter("launch_mode", "edit").toString(), -1, "notification_bar", true);
                StatsReporter.logEvent("notification_bar", "edit", null);
                break;
            case 3:
                DeepLinkActivity.openDeepLink(context,
                        DeepLinkHelper.getDeepLinkUri("collage").toString(), -1, "notification_bar", true);
                StatsReporter.logEvent("notification_bar", "collage", null);
                break;
            case 6:
                DeepLinkActivity.openDeepLink(context,
                        DeepLinkHelper.getDeepLinkUri("home").toString(), -1, "notification_bar", true);
                StatsReporter.logEvent("notification_bar", "more", null);
                break;
        }
        // Collapses with appContext, not with the context argument.
        collapseStatusBar(appContext);//close notification bar
    }

    /**
     * Collapses the status bar panel.
     */
    public final static void collapseStatusBar(Context context) {
        try {
            // The service object is fetched under the "statusbar" name; its class is resolved by
            // reflection.
            Object statusBarManager = SystemServices.get(context, "statusbar");
            Method collapse;
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            // API 17 and later name the method collapsePanels; earlier versions name it collapse.
            if (Build.VERSION.SDK_INT >= 17) {
                collapse = statusbarManager.getMethod("collapsePanels");
            } else {
                collapse = statusbarManager.getMethod("collapse");
            }
            collapse.setAccessible(true);
            // Any reflection failure is swallowed, so the bar simply stays open.
            collapse.invoke(statusBarManager);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns early while the service is gone, leaving initialized false, so a later call still
     * binds the buttons.
     */
    void ensureShown() {
        if (serviceRef.get() == null) {
            return;
        }
        if (!initialized) {
            bindClickIntents();
            initialized = true;
        }
        refresh();
    }

    /**
     * Each button gets a request code equal to its operation. Intents that differ only in extras
     * would otherwise resolve to one shared PendingIntent. FLAG_CANCEL_CURRENT replaces any
     * earlier PendingIntent with the same code.
     */
    private void bindClickIntents() {

        Intent cameraIntent = new Intent(ACTION_TOOLS_NOTIFICATION).setPackage(appContext.getPackageName())
                .putExtra(KEY_TOOLS_NOTIFY_OP,
                        1);
        // Targets a service in this package by action, delivering operation 1 for the camera
        // button.
        PendingIntent cameraPendingIntent = PendingIntent.getService(appContext,
                1, cameraIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tools_notification_camera_parent, cameraPendingIntent);

        Intent cutoutIntent = new Intent(ACTION_TOOLS_NOTIFICATION).setPackage(appContext.getPackageName())
                .putExtra(KEY_TOOLS_NOTIFY_OP,
                        2);
        // Operation 2, the cutout button.
        PendingIntent cutoutPendingIntent = PendingIntent.getService(appContext,
                2, cutoutIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tools_notification_cutout_parent, cutoutPendingIntent);

        Intent collageIntent = new Intent(ACTION_TOOLS_NOTIFICATION).setPackage(appContext.getPackageName())
                .putExtra(KEY_TOOLS_NOTIFY_OP,
                        3);
        // Operation 3, the collage button.
        PendingIntent collagePendingIntent = PendingIntent.getService(appContext,
                3, collageIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tools_notification_collage_parent, collagePendingIntent);

        Intent editIntent = new Intent(ACTION_TOOLS_NOTIFICATION).setPackage(appContext.getPackageName())
                .putExtra(KEY_TOOLS_NOTIFY_OP,
                        4);
        // Operation 4, the edit button.
        PendingIntent editPendingIntent = PendingIntent.getService(appContext,
                4, editIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tools_notification_edit_parent, editPendingIntent);

        Intent albumIntent = new Intent(ACTION_TOOLS_NOTIFICATION).setPackage(appContext.getPackageName())
                .putExtra(KEY_TOOLS_NOTIFY_OP,
                        5);
        // Operation 5, the album button.
        PendingIntent albumPendingIntent = PendingIntent.getService(appContext,
                5, albumIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tools_notification_album_parent, albumPendingIntent);

        Intent moreIntent = new Intent(ACTION_TOOLS_NOTIFICATION).setPackage(appContext.getPackageName())
                .putExtra(KEY_TOOLS_NOTIFY_OP,
                        6);
        // Operation 6, the more button.
        PendingIntent morePendingIntent = PendingIntent.getService(appContext,
                6, moreIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tools_notification_more_parent, morePendingIntent);

    }
}
