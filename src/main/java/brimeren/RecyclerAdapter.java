/*
 * Feeds a RecyclerView from a list of FeedBean entries whose int type picks both the view holder
 * class and how the entry's data is cast when bound. Creation and binding go through
 * createItemHolder and bindItemHolder, which use the same type codes; an unknown code yields a
 * bare FeedViewHolder around an empty View. Mutators edit items and then send the narrowest
 * matching notification. Like changes edit the stored data in place and pass it as a payload,
 * which onBindViewHolder uses to refresh only the like views of a moment or material card instead
 * of rebinding fully.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.feed.views.MaterialCardView;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.views.MomentCardView;
import com.fennomex.camera.lite.ugc.bean.LikeInfo;
import com.fennomex.camera.lite.ugc.bean.UgcItem;

import java.util.ArrayList;
import java.util.List;
import org.ellalor.account.core.model.Account;

public class RecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * Given to each holder on creation and again on every bind, so a later setListener reaches
     * holders only when they are next bound.
     */
    private FeedActionHandler listener;
    /**
     * Backing list for every position lookup; replaceItems copies entries into it rather than
     * keeping the caller's list.
     */
    private List<FeedBean> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        // Only the first payload is checked. A UgcItem payload, as the like updates send,
        // refreshes like views when data and card types agree; one that fits neither card does
        // nothing. Empty or other payloads fall through to the full bind.
        if (!list.isEmpty() && (list.get(0) instanceof UgcItem)) {
            UgcItem ugcItem = (UgcItem) list.get(0);
            if ((ugcItem instanceof Artifact) && (viewHolder.itemView instanceof MomentCardView)) {
                ((MomentCardView) viewHolder.itemView).updateLikeInfo((Artifact) ugcItem);
            } else if ((ugcItem instanceof MaterialBean) && (viewHolder.itemView instanceof MaterialCardView)) {
                ((MaterialCardView) viewHolder.itemView).refreshLikeViews((MaterialBean) ugcItem);
            }
        } else {
            super.onBindViewHolder(viewHolder, i, list);
        }
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemHolder((FeedViewHolder) viewHolder, i);
    }

    public void setListener(FeedActionHandler feedActionHandler) {
        this.listener = feedActionHandler;
    }

    /**
     * Null and empty input both leave the adapter empty, and notifyDataSetChanged is sent in every
     * case.
     */
    public void replaceItems(List<FeedBean> list) {
        this.items.clear();
        if (list != null && !list.isEmpty()) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<FeedBean> list) {
        // New rows are announced from the old size, e.g. 10 items plus 5 gives
        // notifyItemRangeInserted(10, 5); null or empty input sends nothing.
        if (list != null && !list.isEmpty()) {
            int size = this.items.size();
            this.items.addAll(list);
            notifyItemRangeInserted(size, list.size());
        }
    }

    @Override
    public int getDataItemCount() {
        List<FeedBean> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public FeedBean getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public int getDataItemViewType(int i) {
        return getItem(i).getType();
    }

    /**
     * Maps 512 to MultiItemViewHolder, 256 to TagListViewHolder, 1 to MaterialViewHolder, 2 to
     * MomentViewHolder, 1024 to ErrorViewHolder and 768 to FlowAdViewHolder, the only one also
     * given the parent. Any other code gets a FeedViewHolder with an empty View.
     */
    public FeedViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        if (i == 512) {
            return MultiItemViewHolder.create(context, this.listener);
        }
        if (i == 256) {
            return TagListViewHolder.create(context, this.listener);
        }
        if (i == 1) {
            return MaterialViewHolder.create(context, this.listener);
        }
        if (i == 2) {
            return MomentViewHolder.create(context, this.listener);
        }
        if (i == 1024) {
            return ErrorViewHolder.create(context, this.listener);
        }
        if (i == 768) {
            return FlowAdViewHolder.create(context, viewGroup, this.listener);
        }
        return new FeedViewHolder(new View(context), this.listener);
    }

    /**
     * Each bind resets listener, position and the fixed source pair. Data is cast only when both
     * type code and holder class agree, so a mismatch binds no data.
     */
    public void bindItemHolder(FeedViewHolder feedViewHolder, int i) {
        FeedBean feedBean = this.items.get(i);
        feedViewHolder.bindProxy(this.listener);
        feedViewHolder.position = i;
        feedViewHolder.setSourceInfo("home", "home");
        if (feedBean.getType() == 512 && (feedViewHolder instanceof MultiItemViewHolder)) {
            ((MultiItemViewHolder) feedViewHolder).bindItems((List) feedBean.getData());
        } else if (feedBean.getType() == 256 && (feedViewHolder instanceof TagListViewHolder)) {
            ((TagListViewHolder) feedViewHolder).bindTags((List) feedBean.getData());
        } else if (feedBean.getType() == 1 && (feedViewHolder instanceof MaterialViewHolder)) {
            ((MaterialViewHolder) feedViewHolder).bindMaterial((MaterialBean) feedBean.getData());
        } else if (feedBean.getType() == 2 && (feedViewHolder instanceof MomentViewHolder)) {
            ((MomentViewHolder) feedViewHolder).bindArtifact((Artifact) feedBean.getData());
        } else if (feedBean.getType() == 1024 && (feedViewHolder instanceof ErrorViewHolder)) {
            ((ErrorViewHolder) feedViewHolder).bindError((FeedErrorBean) feedBean.getData());
        } else if (feedBean.getType() == 768 && (feedViewHolder instanceof FlowAdViewHolder)) {
            ((FlowAdViewHolder) feedViewHolder).bindAd((org.lorvaria.mediation.openapi.NativeAd) feedBean.getData());
        }
    }

    /**
     * Matches by type code and the runtime class of likeInfo: type 2 with an Artifact, type 1 with
     * a MaterialBean. Every entry with the same id takes the likers, count and liked flag and is
     * notified with itself as payload; the loop does not stop at the first match.
     */
    public void updateItemLikes(LikeInfo likeInfo) {
        List<FeedBean> list = this.items;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < this.items.size(); i++) {
                FeedBean feedBean = this.items.get(i);
                LikeInfo likeInfo2 = null;
                if ((feedBean.getType() == 2 && (likeInfo instanceof Artifact)) || (feedBean.getType() == 1 && (likeInfo instanceof MaterialBean))) {
                    likeInfo2 = (LikeInfo) feedBean.getData();
                }
                if (likeInfo2 != null && likeInfo2.getId() == likeInfo.getId()) {
                    likeInfo2.setLikePeople(likeInfo.getLikePeople());
                    likeInfo2.setLikeNum(likeInfo.getLikeNum());
                    likeInfo2.setILike(likeInfo.getILike());
                    notifyItemRangeChanged(i, 1, likeInfo2);
                }
            }
        }
    }

    /**
     * liked is the new liked flag and is always stored. Only when updateLikers is true do the
     * people list and count change as well.
     */
    public void updateLikeState(UgcItem ugcItem, boolean liked, boolean updateLikers) {
        List<FeedBean> list = this.items;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < this.items.size(); i++) {
                FeedBean feedBean = this.items.get(i);
                LikeInfo likeInfo = null;
                if ((feedBean.getType() == 2 && (ugcItem instanceof Artifact)) || (feedBean.getType() == 1 && (ugcItem instanceof MaterialBean))) {
                    likeInfo = (LikeInfo) feedBean.getData();
                }
                // As in updateItemLikes, every entry of matching type and id is updated, not just
                // the first.
                if (likeInfo != null && likeInfo.getId() == ugcItem.getId()) {
                    if (updateLikers) {
                        Account account = AccountHelper.getAccount(AppContext.getContext());
                        // The people list takes the account's picture and is skipped when there is
                        // no account or no picture; the count still moves by one either way.
                        String avatarUrl = account != null ? account.avatarUrl : null;
                        if (liked) {
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                likeInfo.addLikePeople(0, avatarUrl);
                            }
                            likeInfo.addLikeNum(1);
                        } else {
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                likeInfo.removeLikePeople(avatarUrl);
                            }
                            likeInfo.addLikeNum(-1);
                        }
                    }
                    // The flag is stored whether or not updateLikers is true, and the changed data
                    // goes out as the payload onBindViewHolder checks.
                    likeInfo.setILike(liked);
                    notifyItemRangeChanged(i, 1, likeInfo);
                }
            }
        }
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void insertItem(FeedBean feedBean, int i) {
        // Accepts 0 up to the current count inclusive, so with 3 items i = 3 appends and i = 4 is
        // ignored; a null entry is ignored too.
        if (i >= 0 && i <= getDataItemCount()) {
            if (feedBean != null) {
                this.items.add(i, feedBean);
                notifyItemInserted(i);
            }
        }
    }

    public void replaceItem(FeedBean feedBean, int i) {
        // Only existing positions are accepted. A null entry keeps the old data but still notifies
        // position i, so that row is rebound.
        if (i >= 0 && i < getDataItemCount()) {
            if (feedBean != null) {
                this.items.set(i, feedBean);
            }
            notifyItemRangeChanged(i, 1);
        }
    }

    /**
     * Removes only the first entry of type 1024, the code createItemHolder maps to
     * ErrorViewHolder; z records whether one was found.
     */
    public void removeProgressItem() {
        List<FeedBean> list = this.items;
        if (list != null && !list.isEmpty()) {
            boolean z = false;
            int i = 0;
            while (true) {
                if (i >= this.items.size()) {
                    break;
                } else if (this.items.get(i).getType() == 1024) {
                    z = true;
                    break;
                } else {
                    i++;
                }
            }
            if (z) {
                this.items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Finds the first type 1 MaterialBean or type 2 Artifact entry whose id equals ugcItem's.
     * ugcItem2 is reset to null on each pass, so after the loop it is non-null only when the break
     * fired, and i is then the match's position.
     */
    public void removeItem(UgcItem ugcItem) {
        List<FeedBean> list = this.items;
        if (list != null && !list.isEmpty()) {
            UgcItem ugcItem2;
            int i = 0;
            while (true) {
                ugcItem2 = null;
                if (i >= this.items.size()) {
                    break;
                }
                FeedBean feedBean = this.items.get(i);
                if ((feedBean.getType() == 1 && (feedBean.getData() instanceof MaterialBean)) || (feedBean.getType() == 2 && (feedBean.getData() instanceof Artifact))) {
                    ugcItem2 = (UgcItem) feedBean.getData();
                    if (ugcItem2.getId() == ugcItem.getId()) {
                        break;
                    }
                }
                i++;
            }
            if (ugcItem2 != null) {
                this.items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }
}
