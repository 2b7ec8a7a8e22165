/*
 * Base RecyclerView holder whose bind, bindWithBitmap and recycle hooks do nothing here;
 * subclasses override the ones they need, such as bitmap-based thumbnail binding.
 */
package com.fennomex.camera.lite.views;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.model.AdapterItem;

public class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(AdapterItem item, Object model) {

    }

    public void bindWithBitmap(AdapterItem item, Object model, Bitmap bitmap) {

    }

    public void recycle() {
    }
}
