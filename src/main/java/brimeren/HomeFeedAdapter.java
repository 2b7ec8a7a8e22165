/*
 * Feeds a recycler list whose first row is a horizontal mission strip when missions exist,
 * followed by one card per artifact. Missions and artifacts are stored apart. Each method
 * therefore maps a row to an artifact by subtracting one when missions exist, and adds it back
 * when notifying. Like changes go out as partial updates: updateLikeState posts the artifact as a
 * payload, and onBindViewHolder turns that into a like-only refresh.
 */
package brimeren;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.bean.Mission;

import org.ellalor.account.core.model.Account;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedAdapter extends BaseRecyclerAdapter {

    private List<Mission> missions;
    private List<Artifact> artifacts = new ArrayList<>();
    private ArtifactActions.ArtifactActionsDelegate listener;
    /**
     * Counts artifact batches since the last replaceData; each batch is stamped with the value
     * after incrementing.
     */
    private int loadMorePageIndex = 0;

    private String source;

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((SquareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HomeFeedAdapter(ArtifactActions.ArtifactActionsDelegate actionsDelegate) {
        listener = actionsDelegate;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void clear() {
        if (missions != null) {
            missions.clear();
        }
        if (artifacts != null) {
            artifacts.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists and restarts batch numbering, so the first batch is stamped 1. With null
     * artifacts the list stays empty and the counter stays 0. The missions list is stored as
     * given, not copied.
     */
    public void replaceData(List<Mission> missions, List<Artifact> artifacts) {
        this.missions = missions;
        this.artifacts.clear();
        loadMorePageIndex = 0;
        if (artifacts != null) {
            assignLoadMorePageIndex(artifacts);
            this.artifacts.addAll(artifacts);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch returns early, so it neither bumps the batch counter nor notifies.
     */
    public void appendArtifacts(List<Artifact> artifacts) {
        if (CollectionUtils.isEmpty(artifacts)) {
            return;
        }
        assignLoadMorePageIndex(artifacts);
        this.artifacts.addAll(artifacts);
        // Notifies after the add, so the start row is the new count minus the batch size. With
        // missions and 10 artifacts, appending 5 gives 16 rows and inserts rows 11 to 15.
        notifyItemRangeInserted(getDataItemCount() - artifacts.size(), artifacts.size());
    }

    private void assignLoadMorePageIndex(List<Artifact> artifacts) {
        loadMorePageIndex++;
        for (Artifact item : artifacts) {
            item.loadMorePageIndex = loadMorePageIndex;
        }
    }

    /**
     * Updates every artifact with the given id, not only the first. Only a manual change touches
     * the liker avatars and the count; any other change just sets iLike.
     */
    public void updateLikeState(long issueId, boolean like, boolean manuallyChanged) {
        boolean hasMissions = !CollectionUtils.isEmpty(missions);
        for (int i = 0; i < artifacts.size(); i++) {
            Artifact artifact = artifacts.get(i);
            if (artifact.id == issueId) {
                if (manuallyChanged) {
                    Account user = AccountHelper.getAccount(AppContext.getContext());
                    String headPic = user == null ? null : user.avatarUrl;

                    if (like) {
                        if (!TextUtils.isEmpty(headPic)) {
                            if (artifact.likePeoples == null) {
                                artifact.likePeoples = new ArrayList<>();
                            }
                            // The avatar is placed first and only when absent, so repeated likes
                            // add no duplicate picture.
                            if (!artifact.likePeoples.contains(headPic)) {
                                artifact.likePeoples.add(0, headPic);
                            }
                        }
                        // The count changes even when the user has no picture.
                        artifact.likeTimes++;
                    } else {
                        if (!TextUtils.isEmpty(headPic) && !CollectionUtils.isEmpty(artifact.likePeoples)) {
                            artifact.likePeoples.remove(headPic);
                        }
                        artifact.likeTimes--;
                    }
                }

                // the mission strip shifts artifact rows down by one
                int realIndex = hasMissions ? i + 1 : i;
                artifact.iLike = like;
                // With missions present, the artifact at index 2 sits on row 3, and that is the
                // row notified.
                notifyItemRangeChanged(realIndex, 1, artifact);
            }
        }
    }

    /**
     * Removes only the first artifact with the id. The row is computed before removal, so the
     * notified row is the one currently shown.
     */
    public void removeArtifact(long id) {
        Artifact artifact = null;
        int position = -1;
        for (int i = 0; i < artifacts.size(); i++) {
            Artifact item = artifacts.get(i);
            if (item.id == id) {
                artifact = item;
                position = i;
                break;
            }
        }
        if (artifact != null) {
            boolean hasMissions = !CollectionUtils.isEmpty(missions);
            int realIndex = hasMissions ? position + 1 : position;
            artifacts.remove(position);
            notifyItemRemoved(realIndex);
        }
    }

    public boolean hasItems() {
        return !CollectionUtils.isEmpty(artifacts) || !CollectionUtils.isEmpty(missions);
    }

    /**
     * Returns null when there are no artifacts; otherwise it clamps the mapped index into range.
     * With missions, row 0 maps to -1 and is clamped to the first artifact, and a row past the end
     * gives the last one.
     */
    public Artifact getArtifact(int position) {
        if (CollectionUtils.isEmpty(artifacts)) {
            return null;
        }
        int realPosition = position;
        boolean hasMissions = !CollectionUtils.isEmpty(missions);
        if (hasMissions) {
            realPosition--;
        }
        realPosition = Math.max(0, realPosition);
        realPosition = Math.min(realPosition, artifacts.size() - 1);
        return artifacts.get(realPosition);
    }

    @Override
    public int getDataItemViewType(int position) {
        // With missions, only row 0 gets type 1; without them every row, including 0, is an
        // artifact card.
        boolean hasMissions = !CollectionUtils.isEmpty(missions);
        // type 1 is the mission strip in the first row, type 2 an artifact card
        if (position != 0 || hasMissions == false) {
            return 2;
        }
        return 1;
    }

    public SquareViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return MissionListViewHolder.create(parent.getContext(), listener);
        } else {
            return ArtifactViewHolder.create(parent.getContext(), listener);
        }
    }

    public void bindItemViewHolder(SquareViewHolder holder, int position) {
        // Set first, because the artifact holder's bind reads it to give the card its row.
        holder.position = position;
        boolean isMissionTyle = holder instanceof MissionListViewHolder;
        if (isMissionTyle) {
            ((MissionListViewHolder) holder).setMissions(missions);
        } else {
            ArtifactViewHolder momentViewHolder = (ArtifactViewHolder) holder;
            final Artifact artifact = getArtifact(position);
            momentViewHolder.bindArtifact(artifact);
        }
        holder.setTrackingParams("community_home_page", "community");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read. When it is not an Artifact, or the holder is the mission
        // strip, the row is left as it is rather than fully rebound.
        if (!payloads.isEmpty()) {
            Object change = payloads.get(0);
            if ((change instanceof Artifact) && (holder instanceof ArtifactViewHolder)) {
                Artifact artifact = (Artifact) change;
                ((ArtifactViewHolder) holder).refreshArtifact(artifact);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getDataItemCount() {
        // For example, 2 missions and 5 artifacts give 6 rows, since all missions share one row.
        return (artifacts == null ? 0 : artifacts.size()) + (!CollectionUtils.isEmpty(missions) ? 1 : 0);
    }
}
