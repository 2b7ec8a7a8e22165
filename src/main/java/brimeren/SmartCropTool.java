/*
 * Panel with no content view and empty lifecycle methods. It contributes only module id 21, an
 * icon and a title.
 */
package brimeren;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.xprodev.cutcam.R;

/**
 * 智能裁剪模块,只提供图标和标题
 */

public class SmartCropTool extends BaseEditPanel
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
        // Module id 21, distinct from the ids of the other panels shown.
        return 21;
    }

    @Override public int getIconResId()
    {
        return R.drawable.smart_crop;
    }

    @Override public int getTitleResId()
    {
        return com.fennomex.camera.lite.R.string.smart_crop;
    }
}
