/*
 * Opens the shared share dialog for a mission or an artifact, filling the launcher with text,
 * image and link. A mission needs a share URL, either its own or the configured fallback, and an
 * artifact needs a thumbnail; without them nothing opens.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.socialshare.common.ShareDialogActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.bean.Mission;

public class SquareShareHelper {
    public static void shareMission(@NonNull final Context context,
                                    @NonNull final Mission mission) {
        String shareUrl;
        // The mission's own URL wins; the configured link is used only when it is empty.
        if (!TextUtils.isEmpty(mission.shareUrl)) {
            shareUrl = mission.shareUrl;
        } else {
            shareUrl = SquareConfig.getShareLink();
        }
        // With no URL from either source, the method returns without showing a dialog.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        String shareTxt = context.getString(R.string.mission_share_text, mission.name, shareUrl);
        ShareDialogActivity.Launcher.from("community_activity_detail")
                .setText(shareTxt)
                .setImageUrl(mission.thumbnailUrl)
                .setLinkUrl(shareUrl)
                .setImageMode(false)
                .setContentId(String.valueOf(mission.id))
                .show(context);
    }

    public static void shareArtifact(@NonNull Context context,
                                     @NonNull Artifact artifact) {
        // An artifact is shared by its thumbnail image and id only, and an empty thumbnail shows
        // nothing.
        if (!TextUtils.isEmpty(artifact.thumbnailUrl)) {
            ShareDialogActivity.Launcher.from("community_production_card")
                    .setImageUrl(artifact.thumbnailUrl)
                    .setContentId(String.valueOf(artifact.id))
                    .show(context);
        }
    }
}
