package brimeren;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class StoreUriHandler {
    private int type;
    private int classify;
    private int topic;
    private int resourceId;
    private String from;

    public int getType() {
        return type;
    }

    public int getClassify() {
        return classify;
    }

    public int getTopic() {
        return topic;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns true for the /store, /store_topic and /store_res paths, and false for a null uri, an
     * empty path or any other path. A non-numeric type, classify, topic or materialId throws
     * NumberFormatException.
     */
    public boolean handleUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String strType = uri.getQueryParameter("type");
        String strClassify = uri.getQueryParameter("classify");
        String strTopic = uri.getQueryParameter("topic");
        String strResId = uri.getQueryParameter("materialId");
        from = uri.getQueryParameter("from");

        // Fields are not reset, so an absent parameter keeps the value from an earlier call.
        if (!TextUtils.isEmpty(strType)) {
            type = Integer.parseInt(strType);
        }
        if (!TextUtils.isEmpty(strClassify)) {
            classify = Integer.parseInt(strClassify);
        }
        if (!TextUtils.isEmpty(strTopic)) {
            topic = Integer.parseInt(strTopic);
        }
        if (!TextUtils.isEmpty(strResId)) {
            resourceId = Integer.parseInt(strResId);
        }
        // For /store with a topic above zero, the same URI reopens as /store_topic. Only the
        // path is rewritten.
        if ("/store".equals(path)) {
            if (resourceId > 0) {
                //从指定素材id入口跳入
                String newDeepLink = uri.buildUpon().path("/store_res").build().toString();
                DeepLinkHelper.openDeepLink(newDeepLink, context);
            } else if (topic > 0) {
                //进入子分类
                String newDeepLink = uri.buildUpon().path("/store_topic").build().toString();
                DeepLinkHelper.openDeepLink(newDeepLink, context);
            }
            return true;
        } else if ("/store_topic".equals(path)) {//访问子分类界面
            return true;
        } else if ("/store_res".equals(path)) {//根据素材id跳转
            return true;
        }

        return false;
    }
}
