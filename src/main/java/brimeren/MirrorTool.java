/*
 * Mirror panel. MirrorEditView previews the current bitmap in the style chosen from
 * MirrorScrollView, which gets this panel as its selection listener. On confirm, the preview
 * renders a mirrored bitmap at the screen's pixel width. That bitmap becomes the current bitmap
 * and is sent through the callback.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.mirror.MirrorEditView;
import com.fennomex.camera.lite.mirror.MirrorScrollView;
import com.fennomex.camera.lite.mirror.MirrorStyle;

public class MirrorTool extends BaseEditPanel implements MirrorScrollView.ItemSelectListener
{
    MirrorEditView mirrorPreview;
    MirrorScrollView mirrorControl;
    View contentView;

    @Override
    public void createView(final ViewGroup parent)
    {
        if (contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.edit_mirror, parent, false);
            parent.addView(contentView);
            mirrorControl = (MirrorScrollView) contentView.findViewById(R.id.mirror_control);
            mirrorPreview = (MirrorEditView) contentView.findViewById(R.id.mirror_preview);
            mirrorPreview.setSupportMove(true);
        }
    }

    @Override
    public void bindListeners()
    {
        mirrorControl.setEditViewLevel2Listener(panelListener);
    }

    @Override
    public void applyBitmap(int projectId, Bitmap photo)
    {
        // Both the preview and the style list are built from the bitmap field. The list receives
        // this panel, so onItemSelected gets each choice.
        mirrorPreview.setBitmap(bitmap);
        mirrorControl.setupList(bitmap, this);
    }

    @Override
    public void onHide()
    {

    }

    @Override
    public int getModuleId()
    {
        return 5;
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.edit_icon_mirrors;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.mirror;
    }

    @Override
    public void onConfirm()
    {
        // The output width equals the display width in pixels, for example 1080 on a screen 1080
        // pixels wide. It is read fresh on each confirm.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        bitmap = mirrorPreview.getMirrorBitmap(screenWidth);
        // The mirrored bitmap is stored before it is reported, so the field and the callback hold
        // the same image.
        callback.onModuleResult(getModuleId(), bitmap);
        PhotoEditStatisUtils.getInstance().addEffect("mirror");

    }

    @Override
    public View getView()
    {
        return contentView;
    }

    @Override
    public boolean isFullScreen()
    {
        return false;
    }

    @Override
    public void onItemSelected(MirrorStyle style)
    {
        mirrorPreview.setMirrorStyle(style);
    }
}
