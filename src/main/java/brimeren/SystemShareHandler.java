/*
 * Shares ShareInfo text through an Android ACTION_SEND intent, either through the system chooser
 * or directly to one package. An empty share text does nothing. Any exception thrown while
 * building or starting the intent ends the call without reaching the caller.
 */
package brimeren;

import android.content.Intent;
import android.text.TextUtils;

import org.ellalor.share.R;
import org.ellalor.share.model.ShareInfo;

public class SystemShareHandler implements ShareHandler {

    ShareInfo shareInfo;

    public SystemShareHandler(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void share() throws Exception {
        try {
            String toShare = shareInfo.getShareText();
            if (TextUtils.isEmpty(toShare)) {
                return;
            }
            // The mime type falls back to text/plain when ShareInfo leaves it empty.
            Intent shareIntent = new Intent("android.intent.action.SEND");
            if (TextUtils.isEmpty(shareInfo.mimeType))
                shareIntent.setType("text/plain");
            else
                shareIntent.setType(shareInfo.mimeType);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, toShare);
            if (shareInfo.stream != null)
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareInfo.stream);
            // NEW_TASK lets the intent start from ShareInfo's context even when that context is
            // not an Activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (TextUtils.isEmpty((shareInfo.packageName))) {
                String chooserTitle = shareInfo.context.getString(R.string.share);
                shareInfo.context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
            } else {
                shareIntent.setPackage(shareInfo.packageName);
                shareInfo.context.startActivity(shareIntent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
