/*
 * Crop panel. It shows the photo in a PhotoView under a CropOverlayView whose frame is either free
 * or locked to one of five ratios chosen in CropOptionListView. Each ratio change configures the
 * overlay and records a statistics tag. On confirm, the crop type is derived from the overlay and
 * the overlay is told to crop. setImage, reachable by the overlay because this panel is registered
 * as its listener, stores an image and forwards it through the callback. saveState later writes
 * the confirmed crop type.
 */
package brimeren;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.views.CropOptionListView;
import com.fennomex.camera.lite.views.crop.CropOverlayView;
import com.fennomex.camera.lite.widget.PhotoView;

public class CropEditTool extends BaseEditPanel implements CropOptionListView.CropListener, ImageHost
{
    private PhotoView cropPreview;
    private CropOptionListView cropControl;
    private CropOverlayView overlayView;
    private View contentView;
    /**
     * Stays null until the first confirm, so saveState writes nothing before then.
     */
    private CropType cropType = null;
    /**
     * Tag set by the most recent onCropTypeChanged; it is sent as a statistic on confirm.
     */
    private String aspectTag;

    @Override
    public void createView(final ViewGroup parent)
    {
        if(contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.edit_crop, parent, false);
            parent.addView(contentView);
            cropControl = (CropOptionListView) contentView.findViewById(R.id.crop_control);
            cropPreview = (PhotoView) contentView.findViewById(R.id.crop_bg);
            cropPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            overlayView = (CropOverlayView) contentView.findViewById(R.id.frame_preview);

            cropControl.setCropListener(this);
            overlayView.setListener(this);
            overlayView.setCroppingImageView(cropPreview);
        }
    }

    @Override
    public void bindListeners()
    {
        cropControl.setEditViewLevel2Listener(panelListener);
    }

    @Override
    public void applyBitmap(int projectId, Bitmap photo)
    {
        cropPreview.setPhoto(photo);
        cropControl.onAttached();
        cropControl.changeCropType(CropType.CROP_TYPE_FREE);
        cropControl.enableButtons();
        // The control is switched to free crop right away. The matching overlay setup is posted,
        // so it runs on the UI thread after the work the new photo has just queued.
        cropPreview.post(new Runnable()
        {
            @Override
            public void run()
            {
                onCropTypeChanged(CropType.CROP_TYPE_FREE);
            }
        });
    }

    @Override
    public void onHide()
    {

    }

    @Override
    public int getModuleId()
    {
        return 2;
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.edit_icon_crop;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.crop;
    }

    @Override
    public void onCropTypeChanged(CropType cropType)
    {
        // Free mode still passes a 1:1 ratio but leaves it unlocked, so the user can drag the
        // frame to any shape. The other modes lock width to height, for example 16 to 9.
        switch (cropType)
        {
            case CROP_TYPE_FREE:
            {
                overlayView.setFixedAspectRatio(false);
                overlayView.setAspectRatio(1, 1);
                aspectTag = "crop_free";
            }

            break;
            case CROP_TYPE_16_9:
            {
                overlayView.setFixedAspectRatio(true);
                overlayView.setAspectRatio(16, 9);
                aspectTag = "crop_16:9";
            }

            break;
            case CROP_TYPE_4_3:
            {
                overlayView.setFixedAspectRatio(true);
                overlayView.setAspectRatio(4, 3);
                aspectTag = "crop_4:3";
            }

            break;
            case CROP_TYPE_3_4:
            {
                overlayView.setFixedAspectRatio(true);
                overlayView.setAspectRatio(3, 4);
                aspectTag = "crop_3:4";
            }

            break;
            case CROP_TYPE_9_16:
            {
                overlayView.setFixedAspectRatio(true);
                overlayView.setAspectRatio(9, 16);
                aspectTag = "crop_9:16";
            }

            break;
            case CROP_TYPE_1_1:
            {
                overlayView.setFixedAspectRatio(true);
                overlayView.setAspectRatio(1, 1);
                aspectTag = "crop_1:1";
            }

            break;
        }

        // The overlay is shown after every type change, free mode included.
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfirm()
    {
        // Taken from the overlay's live state rather than from aspectTag, so it reflects the ratio
        // actually in effect at confirm time.
        cropType = CropType.fromAspectRatio(overlayView.getFixedAspectRatio(), overlayView.getAspectRatioX(), overlayView.getAspectRatioY());

        overlayView.cropImage();
        PhotoEditStatisUtils.getInstance().addEffect("crop");
        PhotoEditStatisUtils.getInstance().setCrop(aspectTag);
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
    public void loadImage(String path)
    {

    }


    @Override
    public void setImage(Bitmap image, ImageItem item)
    {
        // The item argument is not read. The image becomes the current bitmap and is reported at
        // once.
        bitmap = image;
        callback.onModuleResult(getModuleId(), bitmap);
    }

    @Override
    public Bitmap getCurrentImage()
    {
        return bitmap;
    }

    @Override
    public Bundle saveState(Bundle bundle)
    {
        // The "crop_s" entry is written only once a confirm has set cropType. The same bundle is
        // returned either way.
        if (cropType != null)
            bundle.putString("crop_s", CropType.toStatValue(cropType));

        return bundle;
    }
}
