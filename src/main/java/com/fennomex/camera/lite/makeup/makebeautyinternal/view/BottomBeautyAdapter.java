/*
 * Feeds beauty options into a horizontal list: buildItems makes the item list for a type code,
 * createHolder inflates one row per item, and onBindItem shows each item's icon and title.
 * selectItem marks one item as selected and redraws every row. The ViewHoler fields are filled by
 * its generated binding class when the holder is built.
 */
package com.fennomex.camera.lite.makeup.makebeautyinternal.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.makeup.internal.view.BaseRecyclerAdapter;
import com.fennomex.camera.lite.makeup.makebeautyinternal.BeautyType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BottomBeautyAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder so every row uses the same layout and holder class.
        return createHolder(parent, viewType);
    }

    public BottomBeautyAdapter(Context context) {
        super(context);
    }

    public BaseRecyclerAdapter.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_beauty_bottom_operate, parent, false);
        return new ViewHoler(v);
    }

    @Override
    public void onBindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        BeautyItem item = (BeautyItem) getItem(position);
        ViewHoler holder = (ViewHoler) viewHolder;
        // Text is always set to white, and the selected flag is not read here, so selection does
        // not change how a row looks.
        holder.tvItemMakeup.setTextColor(Color.parseColor("#FFFFFF"));
        holder.imgItemMakeup.setImageResource(item.iconRes);
        holder.tvItemMakeup.setText(item.title);
    }

    @Override
    public void selectItem(int position) {
        // Sets selected on exactly the item at position and clears it on all others; a position
        // outside the list leaves every item unselected.
        for (int i = 0; i < getItems().size(); i++) {
            BeautyItem item = (BeautyItem) getItem(i);
            if (position == i) {
                item.selected = true;
            } else {
                item.selected = false;
            }
            getItems().set(i, item);
        }
        // Redraws the whole list rather than only the two rows whose flag changed.
        notifyDataSetChanged();
    }


    public static List<BeautyItem> buildItems(Context context, int type) {
        List<BeautyItem> items = new ArrayList<>();
        // Code 6 gives five face items and code 13 gives three body items; any other code returns
        // an empty list. Every item gets extra set to -1.
        if (type == 6) {  //face
            items.add(new BeautyItem(BeautyType.SMOOTH, context.getResources().getString(R.string.smooth), R.drawable.icon_beauty_smooth, -1));
            items.add(new BeautyItem(BeautyType.WHITE, context.getResources().getString(R.string.white), R.drawable.icon_beauty_white, -1));
            items.add(new BeautyItem(BeautyType.EYE, context.getResources().getString(R.string.maginfy_eye), R.drawable.icon_beauty_eye, -1));
            items.add(new BeautyItem(BeautyType.SMALLFACE, context.getResources().getString(R.string.samllface), R.drawable.icon_beauty_samllface, -1));
            items.add(new BeautyItem(BeautyType.INPAINT, context.getResources().getString(R.string.inpaint), R.drawable.icon_beauty_inpaint, -1));
        } else if (type == 13) {
            items.add(new BeautyItem(BeautyType.SMALLBODY, context.getResources().getString(R.string.samllbody), R.drawable.icon_beauty_smallbody, -1));
            items.add(new BeautyItem(BeautyType.BREST, context.getResources().getString(R.string.brest), R.drawable.icon_beauty_brest, -1));
            items.add(new BeautyItem(BeautyType.LONGLEG, context.getResources().getString(R.string.long_leg), R.drawable.icon_beauty_long, -1));
        }
        return items;
    }


    static class ViewHoler extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.imgItemMakeup)
        ImageView imgItemMakeup;
        @BindView(R.id.tvItemMakeup)
        TextView tvItemMakeup;

        public ViewHoler(View itemView) {
            super(itemView);
            // Fills imgItemMakeup and tvItemMakeup through the generated binding, so both are
            // usable as soon as the constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One list entry: its operation type, display title, icon resource, selection flag and an
     * extra integer.
     */
    public static class BeautyItem implements Serializable {
        public BeautyType type;
        public boolean selected = false;
        public String title;
        public int iconRes;
        public int extra;

        public BeautyItem() {
        }

        public BeautyItem(BeautyType type, String title, int iconRes, int extra) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
            this.extra = extra;
        }
    }
}
