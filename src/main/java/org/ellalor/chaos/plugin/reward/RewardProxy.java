/*
 * Runs a share request through ShareHelper and reports its outcome to the callback that
 * RewardPlugin registered under share in PluginRegistry.
 */
package org.ellalor.chaos.plugin.reward;

import android.content.Context;

import com.chaos.library.PluginResult;

import org.json.JSONObject;
import org.ellalor.chaos.plugin.PluginRegistry;
import org.ellalor.share.ShareHelper;
import org.ellalor.share.ShareListener;

public class RewardProxy {
    Context context;

    public RewardProxy(Context context) {
        this.context = context;
    }

    public void share(JSONObject params) {
        if (params == null) {
            return;
        }

        try {
            // optString gives an empty string for any missing key, so absent fields reach the
            // builder as empty strings rather than null.
            String packages = params.optString("sharePackage");
            String title = params.optString("shareTitle");
            String des = params.optString("shareContent");
            String link = params.optString("shareLink");
            String picUrl = params.optString("shareType");

            ShareHelper.share(ShareHelper.builder(context)
                    .setSharePackage(packages)
                    .setTitle(title)
                    .setContent(des)
                    .setLink(link)
                    .setType(picUrl)
                    .setListener(new ShareListener() {
                        @Override
                        public void onShareSuccess(Context context, String target) {
                            // Success and failure both use status OK and differ only in the
                            // payload, true or false, so the script must check the string.
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,"true");
                            PluginRegistry.getInstance().complete("share",pluginResult);
                        }

                        @Override
                        public void onShareFailed(Context context, String target) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,"false");
                            PluginRegistry.getInstance().complete("share",pluginResult);
                        }
                    }));
        } catch (Exception e) {
            // A failure while building or starting the share is reported like a failed share, so
            // the waiting callback still gets an answer.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,"false");
            PluginRegistry.getInstance().complete("share",pluginResult);
        }
    }
}
