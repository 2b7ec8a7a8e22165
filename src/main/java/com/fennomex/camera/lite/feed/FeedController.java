/*
 * Links one Activity's HomeFeedView to a FeedLoader for paging and a FeedAdController whose loaded
 * ads are written into view positions. Likes and deletions go through a repository fetcher, and
 * their results come back as sticky bus events that onEventMainThread applies to the view. A like
 * attempted while logged out is parked and resolved in setLoggedIn. onDestroy must be called to
 * unregister from the bus and release the ad controller and loader.
 */
package com.fennomex.camera.lite.feed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.fennomex.camera.account.AccountLoginDialogActivity;
import com.fennomex.camera.lite.feed.views.HomeFeedView;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.ugc.bean.LikeInfo;
import com.fennomex.camera.lite.ugc.bean.UgcItem;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.ToastUtils;

import brimeren.AdListener;
import brimeren.LoadingDialog;
import brimeren.DialogHelper;
import brimeren.FeedAdController;
import brimeren.FeedBean;
import brimeren.FeedLoader;
import brimeren.FeedLoadCallback;
import brimeren.MaterialUgcRepository;
import brimeren.LoadCallbacks;
import brimeren.ArtifactRepository;
import brimeren.PendingLike;
import brimeren.StatsReporter;
import brimeren.CountFetcher;
import brimeren.CountFetcherWithFlag;
import brimeren.AccountHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller that connects the feed view with feed loading, likes, deletions and native ads.
 */
public class FeedController implements EventBusUtils.BusEvent {

    private Activity activity;
    private final HomeFeedView feedView;
    private final FeedLoader feedPresenter;
    private FeedListener listener;
    /**
     * Holds at most one like that is waiting for login. Each new logged-out like replaces it, and
     * handlePendingLike clears it.
     */
    private PendingLike<LikeInfo, Boolean> pendingLike;
    /**
     * Maps each like request in flight, keyed by simple class name plus id, to the flag that was
     * requested. A key present here blocks a second request for the same item until a callback
     * removes it.
     */
    private ArrayMap<String, Boolean> pendingRequests = new ArrayMap<>();
    private LoadingDialog progressDialog;
    private FeedAdController nativeAd;
    /**
     * Id of the most recent delete request, cancelled in onDestroy. Each new delete overwrites it.
     */
    private long deleteTaskId;
    /**
     * Login state last applied, compared in onResume to detect a login or logout that happened
     * while the activity was in the background.
     */
    private boolean loggedIn;


    public FeedController(Activity activity, FeedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.feedView = new HomeFeedView(activity);
        this.feedPresenter = new FeedLoader(this);
        EventBusUtils.register(this);
        this.loggedIn = AccountHelper.isLoggedIn(activity);
        // initNativeAd must run after feedView is created, because it passes the view's
        // RecyclerView and writes ads into the view.
        initNativeAd();
        feedView.bindController(this);
    }

    private void initNativeAd() {
        FeedAdController.Listener listener = new FeedAdController.Listener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onAdLoaded(int index, org.lorvaria.mediation.openapi.NativeAd nativeAdAdapter, boolean isFromCache) {
                // Loaded and inserted ads are both wrapped as FeedBean items at the reported
                // index. The two cases differ only in the last argument passed to the view.
                feedView.updateFeedItem(new FeedBean(768, nativeAdAdapter), index, 1);
            }

            @Override
            public void onAdInserted(int index, org.lorvaria.mediation.openapi.NativeAd nativeAdAdapter) {
                feedView.updateFeedItem(new FeedBean(768, nativeAdAdapter), index, 2);
            }
        };
        nativeAd = new FeedAdController(activity, 45, "CCC-HPIF-Native-0075", listener, feedView.getRecyclerView());
    }

    public void onResume() {
        feedView.onItemChanged(1, null);
        // setLoggedIn is called only when the current state differs from the stored one, so an
        // unchanged state causes no reload.
        boolean loggedIn = AccountHelper.isLoggedIn(activity);
        if (loggedIn != this.loggedIn) setLoggedIn(loggedIn);
    }

    /**
     * 生命周期方法：当View暂停时调用
     */
    public void onPause() {
        feedView.onItemChanged(2, null);
    }

    public void onStart() {
        feedPresenter.pauseAd();
    }

    public HomeFeedView getFeedView() {
        return feedView;
    }

    public void onDestroy() {
        // Reports slide data and cancels the last delete request before unregistering from the bus
        // and destroying the ad controller and loader.
        this.feedView.reportSlide();
        LoadCallbacks.cancel(new long[]{deleteTaskId});
        EventBusUtils.unregister(this);
        this.nativeAd.destroy();
        this.feedPresenter.destroy();
    }

    /**
     * 获取当前上下文
     *
     * @return 当前上下文
     */
    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 删除发现模块中的贴图数据
     *
     * @param artifact 贴图数据
     */
    public void deleteArtifact(Artifact artifact) {
        deleteItem(ArtifactRepository.getInstance(), artifact);
    }

    /**
     * 关闭弹窗视图
     */
    private void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is not showing. After dismissal the reference
        // is dropped, so the next showProgressDialog builds a new LoadingDialog.
        if (progressDialog == null) return;
        if (!progressDialog.isShowing()) return;
        DialogHelper.dismiss(progressDialog);
        progressDialog = null;
    }

    /**
     * 弹出弹窗视图
     *
     * @param loadingMsg 加载提示文字
     */
    private void showProgressDialog(String loadingMsg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
        }
        // An already visible dialog keeps its current message.
        if (progressDialog.isShowing()) return;
        progressDialog.setMessage(loadingMsg);
        DialogHelper.show(progressDialog);
    }

    /**
     * 设置贴图/素材喜欢
     *
     * @param item 贴图/素材
     * @param flag 是否喜欢
     */
    private <T extends LikeInfo> void setLikeState(final CountFetcherWithFlag<T> fetcher, final T item, final boolean flag) {
        // When logged out, no request is sent. The like is stored in pendingLike, and the login
        // dialog is started for a result.
        if (!AccountHelper.isLoggedIn(activity.getApplication())) {
            // 记录待定的喜欢状态，登录结果返回后处理
            pendingLike = new PendingLike<>(1, item, flag);
            // 弹出登录弹窗
            AccountLoginDialogActivity.startForResult(activity, 9100, "like");
            return;
        }
        // For example, an Artifact with id 42 gives the key "Artifact:42". A second tap while that
        // request is running returns here and sends nothing.
        final String key = item.getClass().getSimpleName() + ":" + item.getId();
        if (pendingRequests.indexOfKey(key) >= 0) return;
        pendingRequests.put(key, flag);
        fetcher.fetchCountWithFlag(item, flag, new LoadCallbacks.Callback2<Boolean>() {
            @Override
            public void onError(int errorCode, String detailError) {
                // Takes the requested flag before removing the key, so the key is cleared even
                // when the activity is already finishing.
                Boolean flag = pendingRequests.get(key);
                pendingRequests.remove(key);
                if (activity.isFinishing() || activity.isDestroyed()) return;
                // Shows the item with the opposite of the requested flag; a failed like (true) is
                // shown as not liked. A missing entry gives null, and the item is then shown as
                // not liked.
                feedView.alterItemLike(item, flag != null && !flag, false);
            }

            @Override
            public void onSuccess(Boolean hisLike) {
                pendingRequests.remove(key);
                if (activity.isFinishing() || activity.isDestroyed()) return;
                // The view is not updated here directly. It changes through the sticky event (code
                // 7 for Artifact, 8 for MaterialBean), which carries the id and 1 or 0 for the
                // returned like value and is handled in onEventMainThread.
                if (item instanceof Artifact || item instanceof MaterialBean) {
                    // 通知收藏更新状态
                    EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(item instanceof Artifact ? 7 : 8,
                            new Long[]{item.getId(), hisLike ? 1L : 0L}));
                }
            }
        });
    }

    private <T extends UgcItem> void deleteItem(final CountFetcher<T> fetcher, final T item) {
        // The dialog is shown before the request. Both callbacks dismiss it, but only while the
        // activity is alive.
        showProgressDialog(activity.getResources().getString(com.fennomex.camera.lite.square.R.string.deleting));
        deleteTaskId = fetcher.fetchCount(item, new LoadCallbacks.Callback2<Boolean>() {

            @Override
            public void onError(int errorCode, @Nullable String detailError) {
                // 删除失败
                ToastUtils.show(activity.getApplicationContext(), com.fennomex.camera.lite.square.R.string.square_user_delete_ret_tip_failed);
                if (activity.isFinishing() || activity.isDestroyed()) return;
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(@NonNull Boolean result) {
                // 删除成功
                ToastUtils.show(activity.getApplicationContext(), com.fennomex.camera.lite.square.R.string.square_user_delete_ret_tip_succeed);
                if (activity.isFinishing() || activity.isDestroyed()) return;
                dismissProgressDialog();
                if (item instanceof Artifact || item instanceof MaterialBean) {
                    // 通知收藏删除
                    EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(item instanceof Artifact ? 5 : 9, item.getId()));
                    if (item instanceof MaterialBean) {
                        MaterialBean materialItem = (MaterialBean) item;
                        StatsReporter.logEvent("material_delete", (int) materialItem.getTypeId(), (int) materialItem.getCategoryId(), String.valueOf(materialItem.getResourceId()));
                    }
                }
            }
        });
    }

    /**
     * 设置贴图喜欢
     *
     * @param artifact 贴图
     * @param flag     是否喜欢
     */
    public void likeArtifact(Artifact artifact, boolean flag) {
        setLikeState(ArtifactRepository.getInstance(), artifact, flag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(EventBusUtils.ValueEvent event) {
        // Checks each code's payload type first and ignores any payload that does not match. The
        // view receives a new Artifact or MaterialBean built from the id alone.
        int code = event.getCode();
        if (code == 5) {
            if (!(event.getData() instanceof Long)) return;
            feedView.removeMaterialInfo(new Artifact((Long) event.getData()));
        } else if (code == 7) {
            if (!(event.getData() instanceof Long[])) return;
            Long[] result = (Long[]) event.getData();
            // result[1] is unboxed and compared with 1, which setLikeState sends when the returned
            // like value is true.
            feedView.alterItemLike(new Artifact(result[0]), result[1] == 1, true);
        } else if (code == 8) {
            if (!(event.getData() instanceof Long[])) return;
            Long[] result = (Long[]) event.getData();
            feedView.alterItemLike(new MaterialBean(result[0]), result[1] == 1, true);
        } else if (code == 9) {
            if (!(event.getData() instanceof Long)) return;
            feedView.removeMaterialInfo(new MaterialBean((Long) event.getData()));
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        // The pending like is resolved with the new state first. The list is cleared and reloaded
        // only when the state actually changes, and the stored state is updated afterwards.
        handlePendingLike(loggedIn);
        boolean refreshList = this.loggedIn != loggedIn;
        if (refreshList) feedView.cleanAndLoadRefresh();
        this.loggedIn = loggedIn;

    }

    private void handlePendingLike(boolean loggedIn) {
        if (pendingLike != null) {
            // Only type 1 entries, the kind setLikeState stores, are handled. If login did not
            // happen, the item is shown with the opposite of the requested flag.
            if (pendingLike.type == 1) {
                // 若登录来源是喜欢：
                // 若没有登录，则改回原样
                LikeInfo likeItem = pendingLike.item;
                boolean hisLike = pendingLike.value;
                if (!loggedIn) feedView.alterItemLike(likeItem, !hisLike, false);
            }
        }
        // The pending like is dropped in every case, so after a successful login it is not sent
        // automatically.
        pendingLike = null;
    }


    public AdListener getHomeBannerAdListener() {
        return feedView.getIHomeBannerAdListener();
    }

    public void refreshFeed() {
        feedView.loadRefresh(true);
        feedView.refreshFeedAdapter();
    }

    public void loadCards(boolean refresh, FeedLoadCallback callback) {
        // Every call, whether or not it is a refresh, also asks the ad controller to try loading.
        // bindCards loads more without touching ads.
        feedPresenter.loadFeed(refresh, callback);
        nativeAd.tryLoad();
    }

    public void bindCards(FeedLoadCallback callback) {
        feedPresenter.loadMore(callback);
    }

    public void setViewStateListener(HomeFeedView.ViewStateListener l) {
        feedView.setViewStateListener(l);
    }

    public void notifyListener(boolean flag) {
        listener.onLoginStateChanged(flag);
    }

    public void onLoadMore() {
        feedView.scrollToTop(true);
    }


    public FeedAdController getNativeAd() {
        return nativeAd;
    }

    public int getSeenCardCount() {
        return feedView.getUserSeeCardsCount();
    }

    public void release() {
        // Saves the visible range and then resets the seen-card count, so getSeenCardCount must be
        // read before release to get the count.
        feedView.saveVisibleRange();
        feedView.resetUserSeeCardsCount();
    }

    public List<FeedBean> getCards() {
        return feedPresenter.buildFeedList();
    }

    /**
     * 设置喜欢素材
     *
     * @param item 素材
     * @param flag 是否喜欢
     */
    public void likeMaterial(MaterialBean item, boolean flag) {
        setLikeState(MaterialUgcRepository.getInstance(), item, flag);
    }

    public void deleteMaterial(MaterialBean item) {
        deleteItem(MaterialUgcRepository.getInstance(), item);
    }

    public interface FeedListener {
        void onLoginStateChanged(boolean loginState);
    }

}
