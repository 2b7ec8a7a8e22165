/*
 * Panel with no content view and empty lifecycle methods. It contributes only module id 22, an
 * icon and a title.
 */
package brimeren;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.xprodev.cutcam.R;

/**
 * 贴纸模块功能
 */

public class StickerTool extends BaseEditPanel
{
    @Override public void createView(ViewGroup parent)
    {

    }

    @Override public boolean isFullScreen()
    {
        return false;
    }

    @Override public void applyBitmap(int projectId, Bitmap photo)
    {

    }

    @Override public void bindListeners()
    {

    }

    @Override public void onHide()
    {

    }

    @Override public void onConfirm()
    {

    }

    @Override public View getView()
    {
        // Returns null, so there is no content view to attach or show.
        return null;
    }

    @Override public int getModuleId()
    {
        // Module id 22, distinct from the ids of the other panels shown.
        return 22;
    }

    @Override public int getIconResId()
    {
        return R.drawable.edit_sticker_icon;
    }

    @Override public int getTitleResId()
    {
        return com.fennomex.camera.lite.R.string.sticker;
    }
}
