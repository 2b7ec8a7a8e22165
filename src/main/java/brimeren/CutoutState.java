/*
 * Holds, in two static fields, either the store item or the source that the cutout flow is working
 * on. It also wires the store and event modules so that a picked material is either recorded for a
 * later screen or opened directly. setSource and setItem each clear both fields first, so at most
 * one field is set after either call. Later code reads the item back through getItem, getItemTitle
 * or buildTemplateInfo.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.cutout.CutEditActivity;
import com.fennomex.camera.lite.home.EditorLauncher;
import com.fennomex.camera.lite.store.EventReporter;
import com.fennomex.camera.lite.store.JsonReceiver;
import com.fennomex.camera.lite.store.StoreInitializer;
import com.fennomex.camera.lite.store.StoreItemListener;
import com.fennomex.camera.lite.store.StoreRequest;
import com.fennomex.camera.lite.utils.StoreJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抠图状态类，保存当前选中的素材和来源
 */
public class CutoutState {

  private static StoreRequest pendingItem;
  private static SquareBundleBean pendingSource;

  /**
   * 重置当前状态
   */
  public static void clearState() {
    pendingItem = null;
    pendingSource = null;
  }

  public static void setSource(SquareBundleBean source) {
    clearState();
    pendingSource = source;
  }

  public static SquareBundleBean getSource() {
    return pendingSource;
  }

  public static void setItem(StoreRequest item) {
    clearState();
    pendingItem = item;
  }

  public static StoreRequest getItem() {
    return pendingItem;
  }

  public static String getItemTitle() {
    if (pendingItem == null) {
      return "";
    }
    // The title given is the material's sticker id; with no item or no material it is the empty
    // string.
    return pendingItem.material != null ? pendingItem.material.getStickerId() : "";
  }

  public static StickerInfo buildTemplateInfo() {
    if (pendingItem == null || pendingItem.material == null) {
      return null;
    }
    StickerMaterial material = pendingItem.material;
    String stickerId = material.getStickerId();
    long classifyId = material.getClassifyId();
    String classifyName = material.getClassifyName();
    long topicId = material.getTopicId();
    String title = material.getTitle();
    String description = material.getDescription();
    String author = material.getAuthor();
    String origin = material.getOrigin();
    String preview = material.getPreview();
    int stickerType = material.getStickerType();
    String extraInfo = material.getExtraInfo();
    boolean isHasExtraInfo = !TextUtils.isEmpty(extraInfo);
    // stickerType 1 maps to MUSCLE, 2 maps to TEXT, and any other value maps to NORMAL.
    StickerType type = StickerType.NORMAL;
    if (stickerType == 1) {
      type = StickerType.MUSCLE;
    }
    if (stickerType == 2) {
      type = StickerType.TEXT;
    }
    // classifyId and topicId are narrowed from long to int, which keeps only the low 32 bits, so
    // 4294967297 becomes 1. The trailing argument is passed as 0.
    StickerInfo sticker = new StickerInfo(
        stickerId, (int) classifyId, classifyName, (int) topicId, author, title, description,
        origin, preview, isHasExtraInfo, extraInfo, type, 0);
    return sticker;
  }

  /**
   * 初始化商店模块，并在选中素材后跳转到对应页面
   */
  public static void openStore(Context context) {
    try {
      StoreInitializer.with(context).setJsonReceiver(new JsonReceiver() {
        @Override
        public void onJson(JSONObject jsonObject) throws JSONException {
          StoreJsonUtils.apply(jsonObject);
        }
      }).setAnalytics(
        new AnalyticsDelegate()
      ).init();
    } catch (Exception e) {
    }
    // Each init sits in its own try, so an exception from the store init does not stop the event
    // reporter from being set up. Exceptions from either init are dropped.
    try {
      EventReporter
          .with(context)
          .setAnalytics(new AnalyticsDelegate())
          .setItemListener(new StoreItemListener() {
              @Override
              public void onItemSelected(Context context, StickerMaterial material, int type, String from) {
                // Selecting a material drops any saved source. pendingItem is replaced only in
                // cases 4, 5 and 6; the default branch leaves it as it was.
                pendingSource = null;
                // 4、5 记录素材后交给首页处理，6 记录素材后打开相机，其余直接打开抠图编辑页
                switch (type) {
                  case 4:
                  case 5:
                  // The item, its type and its source are filled in before the launch call, so
                  // they are already set when the next screen starts.
                  pendingItem = new StoreRequest();
                  pendingItem.fromSource = from;
                  pendingItem.material = material;
                  pendingItem.type = type;
                  EditorLauncher.launchStickerGuide(context, from);
                  break;
                  case 6:
                  pendingItem = new StoreRequest();
                  pendingItem.fromSource = from;
                  pendingItem.material = material;
                  pendingItem.type = type;
                  context.startActivity(CameraActivity.createIntent(context, true, from));
                  break;
                  default:
                     CutEditActivity.startWithItem(context, material, type, from);
                }
            }
          }).setAnalytics(new AnalyticsDelegate()).init();
    } catch (Exception e) {
    }

  }
}
