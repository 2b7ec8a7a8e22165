/*
 * Opens PickShareAppActivity for a result, passing the package list, flag and channel id, and the
 * result comes back under requestCode. A null activity or list starts nothing.
 */
package brimeren;

import android.app.Activity;
import android.content.Intent;

import com.fennomex.camera.lite.socialshare.PickShareAppActivity;

import java.util.ArrayList;

public class ShareAppPicker {

    public static void startPickShareApp(
            Activity activity, ArrayList<String> appPkgList, boolean mainShow, String channelId, int requestCode) {
        if (null == activity || null == appPkgList) {
            return;
        }
        Intent starter = PickShareAppActivity.newIntent(activity, appPkgList, mainShow, channelId);
        activity.startActivityForResult(starter, requestCode);
    }

}
