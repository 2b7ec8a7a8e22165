/*
 * Carries out the card actions of the square screen (like, share, delete and report) for
 * SquareMainActivity. It is reached through ArtifactActionsDelegate, which holds it only weakly
 * and forwards navigator callbacks here. A like from a logged-out user is parked in pendingLike
 * while the login dialog opens, and onLoginResult then settles it. likeStates maps each artifact
 * id that has a like request in flight to the value requested, which blocks repeat taps and lets a
 * failed request turn the card back. destroy cancels the loader's requests and the latest delete
 * request.
 */
package brimeren;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.account.AccountLoginDialogActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.activity.MomentReportActivity;
import com.fennomex.camera.lite.square.activity.SquareMainActivity;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class ArtifactActions {
    /**
     * Type tag given to PendingLike; applyPendingLike acts only on entries carrying this tag.
     */
    private static final int TYPE_LIKE_ACTION = 1;

    private SquareMainActivity activity;
    private ArtifactActionsDelegate delegate;
    private MissionArtifactLoader hub;
    /**
     * Holds at most one remembered action, so a second logged-out tap replaces the first.
     */
    private PendingLike<Long, Boolean> pendingLike;
    /**
     * Only the id of the most recent delete is kept, so destroy cancels that one alone.
     */
    private long deleteRequestId;
    /**
     * An entry means a like request for that id has not finished, and its value is the liked state
     * that was requested.
     */
    private LongSparseArray<Boolean> likeStates = new LongSparseArray<>();

    public ArtifactActions(SquareMainActivity activity) {
        this.activity = activity;
        this.hub = new MissionArtifactLoader();
        this.delegate = new ArtifactActionsDelegate(this);
    }

    /**
     * Reached only through the delegate's forwardLikeObserver; the callback and flag go straight
     * to the loader.
     */
    private void registerLikeObserver(MissionArtifactLoader.LoadResultCallback callback, boolean actionListener) {
        hub.loadMissionsAndArtifacts(callback, actionListener);
    }

    private void registerObserver(MissionArtifactLoader.ArtifactLoadCallback callback) {
        hub.loadArtifacts(callback);
    }

    private void showLoginDialog(String source) {
        // Request code 1001 tags the login result that the activity later hands to onLoginResult.
        AccountLoginDialogActivity.startForResult(this.activity, 1001, source);
    }

    public void like(@NonNull Artifact production, boolean liked) {
        // A logged-out user sends no request; the wish is stored and the login dialog opens
        // instead.
        if (!AccountHelper.isLoggedIn(activity.getApplication())) {
            pendingLike = new PendingLike<>(TYPE_LIKE_ACTION, production.id, liked);
            showLoginDialog("like");
            return;
        }
        // An entry means an earlier like for this artifact is still in flight, so this tap is
        // dropped.
        boolean hasCheckalike = likeStates.indexOfKey(production.id) >= 0;
        if (hasCheckalike) {
            return;
        }
        // Recorded before the request so that a failure can roll the card back to the opposite
        // value.
        likeStates.put(production.id, liked);
        ArtifactRepository.getInstance().fetchCountWithFlag(production, liked, new LikeCallback(this, production.id));
    }

    public void share(Artifact production) {
        SquareShareHelper.shareArtifact(activity, production);
    }

    public void delete(final Artifact artifact) {
        activity.showLoadingDialog(activity.getResources().getString(R.string.deleting));
        // The Boolean passed to onSuccess is not examined, so any success callback counts as
        // deleted.
        this.deleteRequestId = ArtifactRepository.getInstance().fetchCount(artifact, new LoadCallbacks.Callback2<Boolean>() {
            @Override
            public void onSuccess(@NonNull Boolean isSuccess) {
                // The toast uses the application context, so it shows even while the activity is
                // finishing; the dialog and list changes wait for a live activity.
                ToastUtils.show(activity.getApplicationContext(), R.string.square_user_delete_ret_tip_succeed);
                if (!(activity.isFinishing() || activity.isDestroyed())) {
                    activity.dismissLoadingDialog();
                    activity.getFragment().removeArtifact(artifact.id);
                }
            }

            @Override
            public void onError(int err, @Nullable String msg) {
                ToastUtils.show(activity.getApplicationContext(), R.string.square_user_delete_ret_tip_failed);
                if (!(activity.isFinishing() || activity.isDestroyed())) {
                    activity.dismissLoadingDialog();
                }
            }
        });
    }

    public void report(Artifact artifact) {
        // An artifact without a mission is reported with mission id -1.
        long missionId = artifact.mission == null ? -1 : artifact.mission.id;
        MomentReportActivity.Companion.startReport(activity, artifact.id, missionId);
    }

    public ArtifactActionsDelegate getDelegate() {
        return this.delegate;
    }

    public void onLoginResult(boolean loginChanged, boolean loggedIn) {
        // Only loggedIn is used; loginChanged is ignored.
        applyPendingLike(loggedIn);
    }

    /**
     * pendingLike is cleared on every call, whatever its type or the login outcome. The remembered
     * like is never sent from here: without a login the card's like is turned back, and after a
     * login the list reloads from the server.
     */
    private void applyPendingLike(boolean loggedIn) {
        if (!(this.pendingLike == null || this.pendingLike.type != TYPE_LIKE_ACTION)) {
            long productionId = this.pendingLike.item;
            boolean isLiked = this.pendingLike.value;
            // The card already shows the requested value, so the rollback value is its opposite.
            // For example, a pending like of true gives updateArtifact(id, false, false).
            boolean nextState = !isLiked;
            if (!loggedIn) {
                this.activity.getFragment().updateArtifact(productionId, nextState, false);
            }
        }
        this.pendingLike = null;
    }

    public void destroy() {
        if (this.hub != null) {
            this.hub.cancelRequests();
        }
        long[] requestIds = {this.deleteRequestId};
        LoadCallbacks.cancel(requestIds);
    }

    /**
     * Static and holding ArtifactActions weakly, so a slow request does not keep the actions
     * object or its activity alive.
     */
    private static class LikeCallback implements LoadCallbacks.Callback2<Boolean> {
        private long artifactId;
        private WeakReference<ArtifactActions> activityRef;

        private LikeCallback(ArtifactActions likeP, long artifactId) {
            this.activityRef = new WeakReference<>(likeP);
            this.artifactId = artifactId;
        }

        @Override
        public void onSuccess(Boolean nextState) {
            // The sticky event with id 7 carries the artifact id plus 1 for liked or 0 for not. It
            // is posted even when the owner is gone.
            EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(7, new Long[]{artifactId, Long.valueOf(nextState ? (long) 1 : 0)}));
            final ArtifactActions owner = (this.activityRef != null && this.activityRef.get() != null) ? this.activityRef.get() : null;
            if (owner != null) {
                // When the activity is finishing, the entry is left in likeStates.
                if (owner.activity.isFinishing() || owner.activity.isDestroyed()) {
                    return;
                }
                owner.likeStates.remove(this.artifactId);
            }
        }

        @Override
        public void onError(int code, String message) {
            ArtifactActions owner = (this.activityRef != null && this.activityRef.get() != null) ? this.activityRef.get() : null;
            if (owner != null) {
                if (owner.activity.isFinishing() || owner.activity.isDestroyed()) {
                    return;
                }
                // restore the like state shown before the request
                Boolean next = owner.likeStates.get(this.artifactId);
                owner.likeStates.remove(this.artifactId);
                owner.activity.getFragment().updateArtifact(this.artifactId, next != null && !next, false);
            }
        }
    }

    /**
     * Every forwarding method checks the weak reference first and silently does nothing once the
     * owner has been collected.
     */
    public static class ArtifactActionsDelegate extends BaseSquareNavigator {
        private WeakReference<ArtifactActions> ownerRef;

        private ArtifactActionsDelegate(ArtifactActions owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void share(Artifact artifact) {
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                this.ownerRef.get().share(artifact);
            }
        }

        @Override
        public void onLikeChanged(Artifact production, boolean actionTriggeredByUserAction) {
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                // The boolean is passed on unchanged as like()'s liked argument.
                this.ownerRef.get().like(production, actionTriggeredByUserAction);
            }
        }

        @Override
        public void delete(Artifact artifact) {
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                this.ownerRef.get().delete(artifact);
            }
        }

        @Override
        public void report(Artifact artifact) {
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                this.ownerRef.get().report(artifact);
            }
        }

        public void forwardLikeObserver(MissionArtifactLoader.LoadResultCallback callback, boolean actionListener) {
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                this.ownerRef.get().registerLikeObserver(callback, actionListener);
            }
        }

        public void forwardObserver(MissionArtifactLoader.ArtifactLoadCallback callback) {
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                this.ownerRef.get().registerObserver(callback);
            }
        }

        @Nullable
        public ArtifactActions getOwner() {
            // Null once the owner has been collected.
            return this.ownerRef.get();
        }

        public void forwardLoginButton() {
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                this.ownerRef.get().showLoginDialog("home_login_button");
            }
        }
    }
}
