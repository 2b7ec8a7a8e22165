package brimeren;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.fennomex.camera.lite.R;

/**
 * The notification channels of the app's notifications, by channel id: the quick-tools bar is
 * quiet, new photos come up in front, the rest are plain.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationChannelFactory {

    public static NotificationChannel create(Context context, String channelId) {
        int name;
        int importance;
        switch (channelId) {
            case "cut_tools_notification":
                name = R.string.channel_tools;
                importance = NotificationManager.IMPORTANCE_LOW;
                break;
            case "c_id_new_photo":
            case "c_id_new_photo_floating_permissions":
                name = R.string.channel_new_photo;
                importance = NotificationManager.IMPORTANCE_HIGH;
                break;
            case "c_id_store_res":
                name = R.string.channel_store;
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            default:
                name = R.string.channel_community;
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
        }
        return new NotificationChannel(channelId, context.getString(name), importance);
    }
}
