/*
 * Shows share targets as icon cells in a RecyclerView, showing at most maxCount cells. When there
 * are more items than that, the last visible cell becomes a "more" cell. Each icon is tagged with
 * its ShareAppInfo, or with null for "more", and one shared click listener turns the tag into
 * onAppClick or onMoreClick. setLayout stores the cell width and icon margins in static fields
 * that view holders read when they are created, so it must run before holders are made.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.socialshare.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.ShareAppViewHolder> {
    private final boolean enabled;
    private final String emptyText;
    private final View.OnClickListener clickListener;
    private Context context;
    private List<ShareAppInfo> items;
    private LayoutInflater inflater;
    private ShareAppAdapter.ShareAppListener listener;
    /**
     * Number of visible cells; defaults to 5 and is changed by setLayout.
     */
    private int maxCount;
    /**
     * These are static, so setLayout on any adapter changes them for every adapter. They are read
     * only when a view holder is created and stay 0 until setLayout runs.
     */
    private static int iconWidth;
    private static int iconMargin;

    @Override
    public void onBindViewHolder(ShareAppAdapter.ShareAppViewHolder viewHolder, int position) {
        bindItem(viewHolder,position);
    }

    @Override
    public ShareAppAdapter.ShareAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemView(viewGroup,i);
    }

    static class ShareAppViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        View adView;
        View iconLayout;
        ShareAppViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = iconWidth;
            itemView.setLayoutParams(params);
            iconView = (ImageView) itemView.findViewById(R.id.share_app_icon_view);
            nameView = (TextView) itemView.findViewById(R.id.share_app_name);
            adView = itemView.findViewById(R.id.ad_text);

            iconLayout = itemView.findViewById(R.id.icon_layout);
            // The icon's parent must sit in a LinearLayout, because its params are cast to
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams)iconLayout.getLayoutParams();
            iconLayoutParams.leftMargin = iconMargin;
            iconLayoutParams.rightMargin = iconMargin;
            iconLayout.setLayoutParams(iconLayoutParams);

        }

    }

    public ShareAppAdapter(Context context, List<ShareAppInfo> items,
                           ShareAppListener listener) {
        enabled = false;
        emptyText = "";
        maxCount = 5;
        // The listener passed to the constructor is captured and checked at click time, so a null
        // one turns every click into a no-op. Tags other than null or ShareAppInfo are ignored.
        clickListener = new View.OnClickListener() {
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
        this.context = context;
        // The caller's list is copied, so later changes to it do not reach the adapter; a null
        // list gives an empty adapter.
        this.items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setLayout(int maxCount, int iconWidth, int iconMargin) {
        this.maxCount = maxCount;
        this.iconWidth = iconWidth;
        this.iconMargin = iconMargin;
    }

    public ShareAppViewHolder createItemView(ViewGroup parent, int viewType) {
        return new ShareAppViewHolder(inflater.inflate(R.layout.item_share_app, parent, false));
    }

    public void bindItem(ShareAppViewHolder holder, int position) {
        // For example, 7 items with maxCount 5 show items 0 to 3 and "more" at position 4, while
        // exactly 5 items show all five.
        if (items.size() > maxCount && position == maxCount - 1) {
            holder.iconView.setImageResource(R.drawable.common_icon_more);
            holder.nameView.setText(R.string.store_more);
            holder.iconView.setTag(null);

            holder.adView.setVisibility(View.GONE);

        } else {
            ShareAppInfo info = items.get(position);
            // Ad entries use the bundled iconRes and show the ad label. onAdShown fires on every
            // bind, including rebinds after scrolling.
            if (info.isAdApp()) {
                holder.iconView.setImageResource(info.getIconRes());
                holder.nameView.setText(info.getAppName());

                holder.adView.setVisibility(View.VISIBLE);
                if (null != listener) {
                    listener.onAdShown();
                }
            } else {
                holder.adView.setVisibility(View.GONE);
                try {
                    ComponentName componentName =
                            new ComponentName(info.getPackageName(), info.getLauncherName());
                    PackageManager pm = context.getPackageManager();

                    // Other entries use the launcher activity's icon. If that activity is not
                    // found, the system default icon is used and the name is still shown.
                    Drawable appIcon = pm.getActivityIcon(componentName);
                    holder.iconView.setImageDrawable(appIcon);
                    holder.nameView.setText(info.getAppName());
                } catch (PackageManager.NameNotFoundException mE) {
                    holder.iconView.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                    holder.nameView.setText(info.getAppName());
                }
            }
            holder.iconView.setTag(info);
        }
        // Only the icon is clickable, and the shared listener reads the tag set above.
        holder.iconView.setOnClickListener(this.clickListener);
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        // Caps the count at maxCount, so items past the cap are reachable only through "more".
        return this.items.size() > maxCount ? maxCount : this.items.size();
    }

    public interface ShareAppListener {
        void onMoreClick();

        void onAppClick(ShareAppInfo info);

        void onAdShown();
    }

}
