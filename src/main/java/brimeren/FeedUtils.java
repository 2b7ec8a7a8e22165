/*
 * Stateless helpers for feed code, reached through the single INSTANCE. getResourceUri turns a
 * resource id into an android.resource URI, and getMaterialType maps a material's topic id to a
 * type label. openMaterial either shows a reward video or hands the material, with an action code,
 * to the registered FeedActionListener.
 */
package brimeren;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.fennomex.camera.lite.AppContextHolder;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.feed.FeedActionListener;
import com.fennomex.camera.lite.feed.FeedCallbackHolder;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.square.SquareManager;
import kotlin.jvm.internal.Intrinsics;

public final class FeedUtils {
    public static final FeedUtils INSTANCE = new FeedUtils();

    private FeedUtils() {
    }

    public final boolean isSquareEnabled() {
        return SquareManager.isSquareEnabled();
    }

    public final Uri getResourceUri(int resId) {
        Application application = AppContext.getContext();
        Intrinsics.checkExpressionValueIsNotNull(application, "XalContext.getApplicationContext()");
        Resources res = application.getResources();
        Uri uri = Uri.parse(
                "android.resource://" + res.getResourcePackageName(resId) + '/'
                        + res.getResourceTypeName(resId) + '/'
                        + res.getResourceEntryName(resId));
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(path)");
        return uri;
    }

    /**
     * 获取Material类型
     */
    public final String getMaterialType(MaterialBean materialBean) {
        // Returns the empty string for any topic id not matched below, and only topic 900000 also
        // looks at the sub-topic.
        String text = "";
        Intrinsics.checkParameterIsNotNull(materialBean, "materialBean");
        long topicId = materialBean.getTopicId();
        if (topicId == 800000) {
            text = "cutout";
        } else if (topicId == 900000) {
            if (materialBean.getSubTopicId() == 9007)
                text = "status_text";
            else
                text = "sticker";
        } else if (topicId == 1000000) {
            text = "status_bg";
        } else if (topicId == 2000000) {
            text = "unsplash";
        } else if (topicId == 1100000) {
            text = "faceswap";
        }
        return text;
    }

    public final void openMaterial(Context context, MaterialBean materialBean, String fromSource) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(materialBean, "materialBean");
        Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
        // The same material object is updated from the cache, checked for the reward video and
        // passed to the listener.
        StickerMaterial material = materialBean.getStickerMaterial();

        // A cached entry with non-empty filePath marks the material downloaded and copies the
        // info onto it. That also keeps it out of the reward-video branch below.
        MaterialDbBean cachedMaterial = MaterialDatabase.queryMaterial(AppContextHolder.getContext(),
                material.getStickerId());

        if (cachedMaterial != null && !TextUtils.isEmpty(cachedMaterial.filePath)) {
            material.setDownloaded(true);
            material.setExtraInfo(cachedMaterial.filePath);
        }

        // The reward video needs every condition to hold: not downloaded, credit check true, a
        // positive price, and a coin balance below the price. When it is shown, the method
        // returns without notifying the listener.
        boolean canUnsplash = !material.isDownloaded()
                && CreditManager.impl.isCreditEnabled()
                && material.getPrice() > 0
                && CreditManager.impl.getRequiredCoins() < material.getPrice();
        if (canUnsplash) {
            // The cast requires context to be an Activity on this path; any other context throws
            // ClassCastException.
            CreditManager.impl
                    .showRewardVideoByCode((Activity) context, material.getTopicId(), "home_page");
            return;
        }

        int topicId = material.getTopicId();
        int action = 0;

        // Example: topic 900000 with sub-topic 9007 gives action 5, and any other sub-topic gives
        // 4. Topic 1000000 gives 11, 2000000 gives 9, and every other topic, including 1100000,
        // keeps 0. The topic comes from the sticker material, while the sub-topic comes from the
        // material bean.
        switch (topicId) {
            case 900000:
                action = materialBean.getSubTopicId() == 9007 ? 5 : 4;
                break;
            case 1000000:
                action = 11;
                break;
            case 2000000:
                action = 9;
                break;
            default:
                break;
        }

        FeedActionListener listener = FeedCallbackHolder.getCallback();
        // With no registered callback, the material is neither applied nor reported anywhere.
        if (listener != null) {
            listener.onFeedAction(context, material, action, fromSource);
        }
    }
}
