/*
 * Hosts the horizontal list of beauty options: it inflates its own layout, attaches a
 * BottomBeautyAdapter, and fills it by type code through setType. Item clicks go through
 * setOnBottomClcikListener to the adapter's listener. imagePath is only stored here.
 */
package com.fennomex.camera.lite.makeup.makebeautyinternal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.makeup.internal.view.BaseRecyclerAdapter;

import java.util.List;

public class BottomMakeBeautyView extends RelativeLayout {

    @BindView(R.id.rvBeauty)
    RecyclerView rvBeauty;
    private List<BottomBeautyAdapter.BeautyItem> items;
    private BottomBeautyAdapter adapter;

    String imagePath;

    public BottomMakeBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomMakeBeautyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout directly to this view, so rvBeauty
        // exists before ButterKnife binds it.
        View contentView = inflate(getContext(), R.layout.layout_make_beauty_bottomview, this);
        ButterKnife.bind(this, contentView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvBeauty.setLayoutManager(linearLayoutManager);
        adapter = new BottomBeautyAdapter(getContext());
        rvBeauty.setAdapter(adapter);
        adapter.reset();
    }

    public void setType(int type){
        // Resets the adapter before handing it the new list, so items from an earlier type do not
        // carry over.
        adapter.reset();
        items = BottomBeautyAdapter.buildItems(getContext(),type);
        adapter.setItems(items);
    }

    public BottomBeautyAdapter getAdapter() {
        return adapter;
    }

    public void setOnBottomClcikListener(BaseRecyclerAdapter.OnItemClickListener cb) {
        adapter.setOnItemClickListener(cb);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
