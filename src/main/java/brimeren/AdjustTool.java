/*
 * Lets the user tune seven image adjustments on a live OpenGL preview and, on confirm, renders
 * them into a full-size bitmap. applyBitmap creates or resets one shared AdjustToolFilter, loads
 * the photo into a BitmapFilterRenderer that draws into the GLView, and resets the controls.
 * Picking an item in AdjustControlView sets up the seek bar. Each seek bar change writes one value
 * into the shared filter and asks for a redraw. onConfirm copies the values into a fresh filter,
 * renders it offscreen on a background thread, and hands the result to the callback on the UI
 * thread.
 */
package brimeren;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.model.AdjustItem;
import com.fennomex.camera.lite.model.AspectRatio;
import com.fennomex.camera.lite.views.AdjustControlView;
import com.fennomex.camera.lite.views.SeekBarView;
import com.fennomex.camera.lite.views.camerapreview.GLView;

import java.util.concurrent.Callable;

public class AdjustTool extends BaseEditPanel implements SeekBarView.OnProgressChangeListener
{
    private GLView previewView;
    private View contentView;
    private BitmapFilterRenderer renderer = null;
    private AdjustControlView adjustControl;
    private SeekBarView seekBar;
    /**
     * Null until the first applyBitmap. After that the same instance is kept, reset for each new
     * photo, and read by the preview renderer.
     */
    private AdjustToolFilter adjustParams = null;

    /**
     * Only shows and configures the seek bar. The item's type goes to the seek bar, and
     * onProgressChanged switches on that type to decide which value to change.
     */
    private AdjustControlView.AdjustListener adjustListener = new AdjustControlView.AdjustListener()
    {
        @Override
        public void onAdjustSelected(AdjustItem adjust)
        {
            seekBar.setVisibility(View.VISIBLE);

            seekBar.setup(adjust.getType(), adjust.getName(),
                    adjust.getMinValue(), adjust.getMaxValue(),
                    adjust.getCurrentValue(), adjust.getDefaultValue());
        }
    };

    @Override
    public void createView(final ViewGroup parent)
    {
        // Inflation and view lookups happen only on the first call, so later calls never add the
        // layout to the parent a second time.
        if (contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.edit_enhance, parent, false);

            adjustControl = (AdjustControlView) contentView.findViewById(R.id.enhance_control);
            previewView = (GLView) contentView.findViewById(R.id.enhance_preview);
            seekBar = (SeekBarView) contentView.findViewById(R.id.enhance_seekbar);
            adjustControl.setAdjustListener(adjustListener);
            parent.addView(contentView);

            previewView.setListener(null);
            seekBar.setListener(this);

            adjustControl.enableButtons();
        }
    }

    @Override
    public void bindListeners()
    {
        adjustControl.setEditViewLevel2Listener(panelListener);
    }

    @Override
    public void onHide()
    {
        // Renderer is null until the first applyBitmap. Only its resources are freed here; the
        // object is kept, and applyBitmap reloads it with the next photo.
        if (renderer != null)
        {
            renderer.release();
        }

        previewView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void applyBitmap(int projectId, Bitmap photo)
    {
        // Resetting instead of replacing keeps the renderer and this filter as one object pair,
        // while clearing values left over from the previous photo.
        if (adjustParams == null)
            adjustParams = new AdjustToolFilter();
        else
            adjustParams.reset();

        if(renderer == null)
        {
            // The renderer is bound to adjustParams once. onProgressChanged mutates that same object
            // and only asks for a redraw.
            renderer = new BitmapFilterRenderer(adjustParams);
            renderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_INSIDE);
            previewView.setRenderer(renderer);
            renderer.release();
            renderer.setImageBitmap(photo, false);
        } else
        {
            renderer.release();
            renderer.setImageBitmap(photo, false);
        }

        previewView.setVisibility(View.VISIBLE);
        previewView.setRenderMode(0);
        AspectRatio originalRatio = AspectRatio.of(bitmap.getWidth(), bitmap.getHeight());
        previewView.setAspectRatio(originalRatio);
        // Draws the new photo once with the freshly reset values.
        previewView.requestRender();
        adjustControl.enableButtons();

        adjustControl.resetValues();
    }

    @Override
    public void onConfirm()
    {
        applyAdjustments(adjustParams);
    }

    private void applyAdjustments(final AdjustToolFilter adjustParams)
    {
        // The render runs on a background thread. The continuation runs on the UI thread, because
        // it writes the bitmap field and calls the callback.
        Task.callInBackground(new Callable<Bitmap>()
        {
            @Override
            public Bitmap call() throws Exception
            {
                AdjustToolFilter params = null;
                BitmapFilterRenderer filterRenderer2 = null;
                OffscreenRenderer renderer = null;
                try
                {
                    // Copies all seven values into a new filter, so the offscreen render works
                    // from a snapshot that later seek bar moves on the UI thread cannot change
                    // partway through.
                    params = new AdjustToolFilter();
                    params.setFirstStrength(adjustParams.getFirstStrength());
                    params.setSecondStrength(adjustParams.getSecondStrength());
                    params.setThirdStrength(adjustParams.getThirdStrength());
                    params.setFourthStrength(adjustParams.getFourthStrength());
                    params.setVignetteStrength(adjustParams.getVignetteStrength());
                    params.setTemperature(adjustParams.getTemperature());
                    params.setBlurStrength(adjustParams.getBlurStrength());

                    // Statistics come from the live values at the moment of confirm.
                    logAdjustments(adjustParams);

                    filterRenderer2 = new BitmapFilterRenderer(params);
                    // The offscreen target takes the full pixel size of the bitmap field, so the
                    // output is not tied to the preview size. This local renderer is separate from
                    // the field of the same name.
                    renderer = new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());
                    renderer.setRenderer(filterRenderer2);
                    filterRenderer2.setImageBitmap(bitmap, false);
                    Bitmap bitmap = renderer.capture();

                    return bitmap;
                } catch (Exception | OutOfMemoryError e)
                {
                    return null;
                } finally
                {
                    // The finally block frees all three objects whether capture returned or threw.
                    // The null checks cover a failure partway through setup.
                    if (params != null)
                        params.destroy();
                    if (filterRenderer2 != null)
                        filterRenderer2.release();
                    if (renderer != null)
                        renderer.release();
                }


            }
        }).onSuccess(new Continuation<Bitmap, Object>()
        {
            @Override
            public Object then(Task<Bitmap> task) throws Exception
            {
                if (!task.isCancelled() && !task.isFaulted())
                {
                    Bitmap result = task.getResult();

                    // On failure the bitmap field keeps the unadjusted image, and onModuleResult
                    // below still fires with it.
                    if (result != null)
                    {
                        bitmap = result;
                    } else
                    {
                        showLowMemoryWarning();
                    }
                }

                // The result and the "adjust" effect statistic are reported on both success and
                // failure.
                callback.onModuleResult(getModuleId(), bitmap);
                PhotoEditStatisUtils.getInstance().addEffect("adjust");
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Records one statistic for each adjustment moved off its neutral value. Neutral is 1 for the
     * second and fourth strengths and 0 for the rest. Example: first 0.2, second 1.0, blur 0
     * records only "brightness".
     */
    private void logAdjustments(AdjustToolFilter adjustParams)
    {
        if (adjustParams.getFirstStrength() != 0.0f)
        {
            PhotoEditStatisUtils.getInstance().addAdjust("brightness");
        }

        if (adjustParams.getSecondStrength() != 1.0f)
        {
            PhotoEditStatisUtils.getInstance().addAdjust("contrast");
        }

        if (adjustParams.getThirdStrength() != 0.0f)
        {
            PhotoEditStatisUtils.getInstance().addAdjust("sharpen");
        }

        if (adjustParams.getFourthStrength() != 1.0f)
        {
            PhotoEditStatisUtils.getInstance().addAdjust("saturation");
        }

        if (adjustParams.getVignetteStrength() != 0.0f)
        {
            PhotoEditStatisUtils.getInstance().addAdjust("vignette");
        }

        if (adjustParams.getTemperature() != 0.0f)
        {
            PhotoEditStatisUtils.getInstance().addAdjust("temperature");
        }

        if (adjustParams.getBlurStrength() != 0.0f)
        {
            PhotoEditStatisUtils.getInstance().addAdjust("blue");
        }
    }

    @Override
    public View getView()
    {
        return contentView;
    }

    @Override
    public void onProgressChanged(int type, float value)
    {
        // Seek bar events that arrive before the first applyBitmap are ignored, because no filter
        // exists yet.
        if (adjustParams == null)
            return;

        // Types 0 to 6 each set one filter value and copy it into the control, so the control's
        // stored current value matches the filter. Any other type changes nothing but still
        // triggers the redraw below.
        switch (type)
        {
            case 0:
                adjustParams.setFirstStrength(value);
                adjustControl.setBrightnessCurrentVal(value);
                break;

            case 1:
                BitmapCache.cacheLocked = true;
                adjustParams.setSecondStrength(value);
                adjustControl.setContrastCurrentVal(value);
                break;

            case 2:
                adjustParams.setThirdStrength(value);
                adjustControl.setSharpenCurrentVal(value);
                break;

            case 3:
                adjustParams.setFourthStrength(value);
                adjustControl.setSaturationCurrentVal(value);
                break;

            case 4:
                adjustParams.setVignetteStrength(value);
                adjustControl.setVignetteCurrentVal(value);
                break;

            case 5:
                adjustParams.setTemperature(value);
                adjustControl.setTemperatureCurrentVal(value);
                break;

            case 6:
                adjustParams.setBlurStrength(value);
                adjustControl.setBlurCurrentVal(value);
                break;
        }

        previewView.requestRender();
    }

    @Override
    public boolean isFullScreen()
    {
        return false;
    }

    @Override
    public int getModuleId()
    {
        // Identifier sent with onModuleResult to mark the result as this panel's.
        return 1;
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.edit_icon_adjust;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.adjust;
    }
}
