/*
 * Routes user actions from feed cards to a FeedController held only through a weak reference, so
 * the handler does not keep the controller alive. Promotion clicks go straight to
 * PromotionInfo.performAction with a source label, and material share and apply open screens
 * directly. Like, delete, report, refresh, loading and ad settings are forwarded to the
 * controller. Every controller-dependent method first calls getController and, once the controller
 * has been collected, returns without doing anything, or returns null in getFeedItems.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.feed.FeedController;
import com.fennomex.camera.lite.materialugc.activities.MaterialReportActivity;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.socialshare.common.ShareDialogActivity;
import com.fennomex.camera.lite.square.activity.MomentReportActivity;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.store.activity.StoreResDetailActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class FeedActionHandler extends BaseSquareNavigator implements BannerClickListener,
        RefreshListener, TagClickListener, MaterialActionListener {

    /**
     * Weak, so a handler that outlives the controller lets it be collected; get() then yields
     * null, which every caller checks.
     */
    private WeakReference<FeedController> controllerRef;
    private int position;

    public FeedActionHandler(FeedController controller) {
        controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void onBannerClick(Context context, PromotionInfo promotionInfo) {

        // The second argument names where the action came from: "banner" here, "tag" in
        // onTagClick.
        promotionInfo.performAction(context, "banner");
    }

    @Override
    public void onTagClick(Context context, PromotionInfo promotionInfo) {

        promotionInfo.performAction(context, "tag");
    }

    @Override
    public void onMaterialShare(Context context, MaterialBean data) {
        // A null bean is ignored; the share sheet gets the material id as a string and its image
        // url under the "feed_material_card" source.
        if (data != null) {
            ShareDialogActivity.Launcher.from("feed_material_card")
                    .setContentId(String.valueOf(data.getId()))
                    .setImageUrl(data.getImageUrl())
                    .show(context);
        }
    }

    @Override
    public void onMaterialApply(Context context, MaterialBean data) {
        StickerMaterial stickerMaterial = data.getStickerMaterial();
        // Topic 1100000, the id that FeedUtils.getMaterialType labels "faceswap", opens the store
        // detail screen, and every other topic goes through FeedUtils.openMaterial. Both paths
        // pass "flow_apply_btn" as the source, and data must be non-null because it is
        // dereferenced first.
        if (stickerMaterial.getTopicId() == 1100000) {
            StoreResDetailActivity.start(context, "flow_apply_btn", data.getDetailTitle(),
                    stickerMaterial, data.getDetailExtras());
        } else {
            FeedUtils.INSTANCE.openMaterial(context, data, "flow_apply_btn");
        }
    }

    @Override
    public void onMaterialReport(Context context, MaterialBean data) {
        FeedController controller = getController();
        if (controller == null) return;

        // Starts the report screen from the controller's activity rather than from the passed
        // context.
        MaterialReportActivity.start(controller.getActivity(),
                data.getId(), "home_feed");
    }

    @Override
    public void updateMaterial(MaterialBean data, boolean shouldBeLike) {
        FeedController controller = getController();
        if (controller == null) return;

        controller.likeMaterial(data, shouldBeLike);
    }

    @Override
    public void deleteMaterial(MaterialBean data) {
        FeedController controller = getController();
        if (controller == null) return;

        controller.deleteMaterial(data);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onRefresh() {
        FeedController controller = getController();
        if (controller == null) return;

        controller.refreshFeed();
    }

    public FeedController getController() {
        return controllerRef.get();
    }


    public void loadFeed(boolean force, FeedLoadCallback callback) {
        FeedController controller = getController();
        if (controller == null) return;

        controller.loadCards(force, callback);
    }

    public void loadMore(FeedLoadCallback callback) {
        FeedController controller = getController();
        if (controller == null) return;

        controller.bindCards(callback);
    }

    public void setSortOrder(int position, int order) {
        FeedController controller = getController();
        if (controller == null) return;

        // position becomes the native ad's pending position and order becomes its header count.
        FeedAdController ad = controller.getNativeAd();
        ad.setPendingPosition(position);
        ad.setHeaderCount(order);
    }

    public void setVisible(boolean visible) {
        FeedController controller = getController();

        if (controller == null) return;

        controller.notifyListener(visible);
    }

    public List<FeedBean> getFeedItems() {
        FeedController controller = getController();

        // Returns null, not an empty list, when the controller is gone, so callers must check.
        if (controller == null) return null;

        return controller.getCards();
    }

    @Override
    public void share(Artifact artifact) {
        FeedController controller = getController();
        if (controller == null) return;

        SquareShareHelper.shareArtifact(controller.getContext(), artifact);
    }

    @Override
    public void onLikeChanged(Artifact artifact, boolean shouldBeLike) {
        FeedController controller = getController();
        if (controller == null) return;

        controller.likeArtifact(artifact, shouldBeLike);
    }

    @Override
    public void delete(Artifact artifact) {
        FeedController controller = getController();
        if (controller == null) return;

        controller.deleteArtifact(artifact);
    }

    @Override
    public void report(Artifact artifact) {
        FeedController controller = getController();
        if (controller == null) return;

        // Passes both the artifact id and the id of its mission, so artifact.mission must be
        // non-null.
        MomentReportActivity.Companion.startReport(
                controller.getActivity(), artifact.id, artifact.mission.id);
    }
}
