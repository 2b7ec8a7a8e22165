/*
 * Shows share targets in a RecyclerView of fixed-width cells, at most maxCount of them. With more
 * items, the last visible cell becomes a "more" cell. The cell width is worked out once in the
 * constructor and passed to every view holder. Each icon is tagged with its ShareAppInfo, or with
 * null for "more", and one shared listener turns taps into onAppClick or onMoreClick.
 */
package brimeren;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.socialshare.R;
import com.fennomex.camera.lite.utils.AppIconUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareShareAdapter extends RecyclerView.Adapter<SquareShareAdapter.SquareViewHolder> {

    private Context context;
    private List<ShareAppInfo> items;
    private LayoutInflater inflater;
    private SquareShareAdapter.SquareShareListener listener;
    private int itemWidth;
    /**
     * Up to eight cells; with more items, the eighth one becomes "more".
     */
    private int maxCount = 8;

    @Override
    public void onBindViewHolder(SquareShareAdapter.SquareViewHolder viewHolder, int position) {
        bindItem(viewHolder,position);
    }

    @Override
    public SquareShareAdapter.SquareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemView(viewGroup,i);
    }

    static class SquareViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        /**
         * Every holder gets the width computed once in the adapter's constructor.
         */
        SquareViewHolder(View itemView, int itemWidth) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = itemWidth;
            itemView.setLayoutParams(params);
            iconView = (ImageView) itemView.findViewById(R.id.share_app_icon_view);
            nameView = (TextView) itemView.findViewById(R.id.share_app_name);
        }

    }

    public SquareShareAdapter(Context context, List<ShareAppInfo> items,
                              SquareShareAdapter.SquareShareListener listener) {
        this.context = context;
        // The caller's list is copied; a null list yields no cells.
        this.items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Four columns across the screen after 10dp on each side, computed once here. For example,
        // 1080px wide with dpToPx returning 30 gives (1080 - 60) / 4 = 255px.
        itemWidth = (int) (((float)context.getResources().getDisplayMetrics().widthPixels - ScreenMetrics.dpToPx(context, 10f) * 2)/4f);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public SquareShareAdapter.SquareViewHolder createItemView(ViewGroup parent, int viewType) {
        return new SquareShareAdapter.SquareViewHolder(inflater.inflate(R.layout.square_share_item_view, parent, false), itemWidth);
    }

    public void bindItem(SquareShareAdapter.SquareViewHolder holder, int position) {
        // For example, 10 items show items 0 to 6 and "more" at position 7, while 8 items show all
        // eight.
        if (items.size() > maxCount && position == maxCount - 1) {
            holder.iconView.setImageResource(R.drawable.share_with_more_icon);
            holder.nameView.setText(R.string.store_more);
            holder.iconView.setTag(null);

        } else {
            ShareAppInfo info = items.get(position);
            try {
                ComponentName componentName =
                        new ComponentName(info.getPackageName(), info.getLauncherName());
                PackageManager pm = context.getPackageManager();

                // The AppIconUtils icon is preferred. PackageManager is asked only when it returns
                // null, and a missing activity there leaves the icon empty.
                Drawable appIcon = AppIconUtils.getAppIcon(context, componentName.getPackageName(), componentName.getClassName());
                if (appIcon == null) {
                    appIcon = pm.getActivityIcon(componentName);
                }

                holder.iconView.setImageDrawable(appIcon);
                holder.nameView.setText(info.getAppName());
            } catch (PackageManager.NameNotFoundException mE) {
                holder.iconView.setImageDrawable(null);
                holder.nameView.setText(info.getAppName());
            }
            // Tagging the icon with its item lets the shared listener tell app cells from the
            // untagged "more" cell.
            holder.iconView.setTag(info);
        }
        holder.iconView.setOnClickListener(this.clickListener);
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }

        // Never reports more than maxCount cells.
        return this.items.size() > maxCount ? maxCount : this.items.size();
    }

    /**
     * A field initializer, so it exists before the constructor body and any bind. It reads the
     * listener field at click time, ignores clicks when that field is null, and ignores tags that
     * are not ShareAppInfo.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            Object object = v.getTag();
            if(object == null) {
                listener.onMoreClick();
            }else {
                if (object instanceof ShareAppInfo) {
                    ShareAppInfo tag = (ShareAppInfo)object;
                    listener.onAppClick(tag);
                }
            }
        }
    };

    public interface SquareShareListener {
        void onMoreClick();

        void onAppClick(ShareAppInfo info);
    }

}
