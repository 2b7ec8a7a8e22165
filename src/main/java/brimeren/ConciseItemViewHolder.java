/*
 * Binds one compact item row in a RecyclerView. The row shows a preview image loaded by Glide and,
 * when the item has likes, a formatted like count with an icon that reflects whether the viewer
 * liked it. Factory.create inflates the row layout and wraps it, and bind is then called for each
 * position with the preview URL, the count and the liked flag.
 */
package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.lite.ugc.R;
import kotlin.jvm.internal.Intrinsics;

public final class ConciseItemViewHolder extends RecyclerView.ViewHolder {
    public static final Factory Companion = new Factory();
    private final Context context;
    private final ImageView bannerView;
    private final ImageView likeIconView;
    private final TextView likeTimesView;

    public ConciseItemViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        this.context = view.getContext();
        // The views are looked up once here and reused on every bind of the recycled row.
        this.bannerView = (ImageView) view.findViewById(R.id.moment_banner);
        this.likeIconView = (ImageView) view.findViewById(R.id.like_icon);
        this.likeTimesView = (TextView) view.findViewById(R.id.like_times_view);
    }

    public final void bind(String previewUrl, long likeTimes, boolean liked) {
        Intrinsics.checkParameterIsNotNull(previewUrl, "previewUrl");
        // The same drawable serves as both placeholder and error image. SOURCE caches the original
        // downloaded data on disk.
        Glide.with(this.context).load(previewUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail).error(R.drawable.a_logo_app_placeholder_icon_cut_detail).centerCrop().into(this.bannerView);
        // Each branch sets the visibility of both views, so a recycled row does not keep the
        // previous item's state. A count of zero or less hides them. For example, 1234 shows
        // "1,234" and 3,400,000 shows "3M+".
        if (likeTimes > 0) {
            TextView likeTimesView = this.likeTimesView;
            Intrinsics.checkExpressionValueIsNotNull(likeTimesView, "likeTimesView");
            likeTimesView.setText(LikeCountFormatter.Companion.formatLikes(likeTimes));
            likeTimesView = this.likeTimesView;
            Intrinsics.checkExpressionValueIsNotNull(likeTimesView, "likeTimesView");
            likeTimesView.setVisibility(View.VISIBLE);
            ImageView likeIconView = this.likeIconView;
            Context context = this.context;
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            likeIconView.setImageDrawable(context.getResources().getDrawable(liked ? R.drawable.square_moment_like : R.drawable.square_moment_light_dislike));
            likeIconView = this.likeIconView;
            Intrinsics.checkExpressionValueIsNotNull(likeIconView, "likeIcon");
            likeIconView.setVisibility(View.VISIBLE);
            return;
        }
        TextView likeTimesView = this.likeTimesView;
        Intrinsics.checkExpressionValueIsNotNull(likeTimesView, "likeTimesView");
        // INVISIBLE rather than GONE keeps the space of both views, so the row's layout stays the
        // same with and without likes.
        likeTimesView.setVisibility(View.INVISIBLE);
        ImageView likeIconView = this.likeIconView;
        Intrinsics.checkExpressionValueIsNotNull(likeIconView, "likeIcon");
        likeIconView.setVisibility(View.INVISIBLE);
    }

    public static final class Factory {
        private Factory() {
        }

        public final ConciseItemViewHolder create(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The view is inflated with a null parent and not attached; the RecyclerView attaches
            // the returned holder's view.
            View view = LayoutInflater.from(context).inflate(R.layout.ugc_concise_item_view, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            return new ConciseItemViewHolder(view);
        }
    }
}
