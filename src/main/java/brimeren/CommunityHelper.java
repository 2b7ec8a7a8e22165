/*
 * Wires the community square to the app: square event codes and bundles are forwarded to
 * AnalyticsLogger, and the delegate maps mission and page requests to the editor and the user
 * center. The static mission field is not touched by init; only its getter and setter use it.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.home.EditorLauncher;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.usercenter.UserCenterActivity;

/**
 * 社区模块初始化帮助类
 */
public class CommunityHelper {

  private static Mission mission;

  public static void init(Context context) {
    SquareManager.setLogger(context, (eventCode, bundle) -> {
      handleCallback(eventCode, bundle);
    });
    SquareManager.setDelegate(new SquareManager.SquareDelegate() {
      @Override
      public void openMission(Activity activity, Mission mission) {
        // Order matters: clearState runs first, so it cannot wipe the source set on the next line.
        CutoutState.clearState();
        CutoutState.setSource(SquareBundleBean.fromMission(mission));
        EditorLauncher.launchEdit(activity, 221, "community_activity");
      }

      @Override
      public void openPage(Activity activity, String url) {
        UserCenterActivity.start(activity, url);
      }

      @Override
      public int getStatus() {
        // These two supply resource ids, not values: the launcher icon here and the app name
        // string below.
        return R.mipmap.ic_launcher;
      }

      @Override
      public int getMode() {
        return R.string.brimeren_name;
      }
    });
  }
  private static void handleCallback(int eventCode, Bundle bundle) {
    AnalyticsLogger.logEventByCode(eventCode, bundle);
  }
  public static Mission getMission() {
    return mission;
  }

  public static void setMission(Mission mission) {
    CommunityHelper.mission = mission;
  }
}
