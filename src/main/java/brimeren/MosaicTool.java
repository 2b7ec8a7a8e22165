/*
 * Mosaic panel that paints over the current bitmap with a GraffitiView placed in the preview
 * container and driven by PaintMosaicListView. setupGraffiti links the two in both directions: the
 * control gets the view, and the view's listener passes reset and lock changes back to the
 * control. Each applyBitmap resets pen, shape, strokes and zoom for the current bitmap. onConfirm
 * sends the painted bitmap through the callback.
 */
package brimeren;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.graffiti.GraffitiListener;
import com.fennomex.camera.lite.graffiti.GraffitiParams;
import com.fennomex.camera.lite.graffiti.GraffitiView;
import com.fennomex.camera.lite.views.PaintMosaicListView;

public class MosaicTool extends BaseEditPanel
{
    FrameLayout previewContainer;
    PaintMosaicListView mosaicControl;
    View contentView;

    /**
     * Both objects are created lazily by setupGraffiti and then kept for the life of the panel.
     */
    private GraffitiParams graffitiParams;
    private GraffitiView graffitiView;

    @Override
    public void createView(final ViewGroup parent)
    {
        if (contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.edit_mosaic, parent, false);
            parent.addView(contentView);
            previewContainer = (FrameLayout) contentView.findViewById(R.id.mosaic_preview);
            mosaicControl = (PaintMosaicListView) contentView.findViewById(R.id.mosaic_control);
        }
    }

    @Override
    public void bindListeners()
    {
        mosaicControl.setEditViewLevel2Listener(panelListener);
    }

    private void setupGraffiti()
    {
        if (graffitiParams == null)
            graffitiParams = new GraffitiParams();

        // Once graffitiView exists this block is skipped, so the view is added to the container
        // only once.
        if (graffitiView == null)
        {
            graffitiView = new GraffitiView(context, new GraffitiListener()
            {
                @Override
                public void onVisibilityChanged(boolean isReset)
                {
                    mosaicControl.updateResetState(isReset);
                }

                @Override
                public void onLockChanged(boolean isLock)
                {
                    mosaicControl.updateLockState(isLock);
                }
            });

            graffitiView.setIsDrawableOutside(graffitiParams.mIsDrawableOutside);
            // Filled to the container's size in both directions.
            previewContainer.addView(graffitiView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mosaicControl.setGraffitiView(graffitiView);
            mosaicControl.setBitmap(bitmap);
        }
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
    public void applyBitmap(int projectId, Bitmap photo)
    {
        // The view must exist before the calls below. It is cleared, given the image, then its
        // zoom is reset and it is redrawn, in that order.
        setupGraffiti();
        mosaicControl.setBitmap(bitmap);
        mosaicControl.reset();
        graffitiView.setPen(GraffitiView.PenType.HAND);
        graffitiView.setShape(GraffitiView.StrokeSettings.HAND_WRITE);
        graffitiView.clearPaths();
        graffitiView.setImageBitmap(bitmap);
        graffitiView.resetTransform();
        graffitiView.refresh();
    }

    @Override
    public int getModuleId()
    {
        return 8;
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.edit_icon_mosaic;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.edit_mosaic;
    }

    @Override
    public void onConfirm()
    {
        // This local variable shadows the field. The field is not updated; only the callback
        // receives the painted image.
        Bitmap bitmap = graffitiView.getGraffitiBitmap();
        callback.onModuleResult(getModuleId(), bitmap);
        PhotoEditStatisUtils.getInstance().addEffect("mosaic");
    }

    @Override
    public void onHide()
    {
        // Frees the view's resources. The object stays set, so the next applyBitmap reuses it
        // instead of building a new one.
        graffitiView.release();
    }
}
