/*
 * Filter panel. The user picks a filter in FilterListEditView. Every pick except the original
 * renders that filter over the base bitmap offscreen in the background and shows the result in a
 * PhotoView. A generation counter and the previewReady flag decide whether a finished render may
 * still replace the preview, so the screen shows only the latest pick and only while the panel is
 * up. Holding a finger on the preview shows the unfiltered bitmap until release. onConfirm reports
 * the previewed image, or cancels when the original is chosen.
 */
package brimeren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.views.FilterListEditView;
import com.fennomex.camera.lite.views.fancyAnimationView.FancyGuideView;
import com.fennomex.camera.lite.widget.PhotoView;

import java.util.concurrent.Callable;

public class FilterTool extends BaseEditPanel implements FilterProvider.FilterCallback
{
    private PhotoView filterPreview;
    private FilterListEditView filterControl;
    private View contentView;
    /**
     * True from applyBitmap until onHide. Render results that arrive while it is false are
     * discarded.
     */
    private boolean previewReady;
    private Filter selectedFilter = null;
    private FancyGuideView guideView = null;
    /**
     * Increased on every pick, the original included. A background render keeps its result only if
     * its own number still equals this value.
     */
    private int renderGeneration = 0;
    /**
     * Image restored to the preview when the finger lifts. Each accepted render also updates it.
     */
    Bitmap filteredBitmap = null;

    @Override
    public void createView(final ViewGroup parent)
    {
        if (contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.edit_filter, parent, false);
            parent.addView(contentView);
            filterControl = (FilterListEditView) contentView.findViewById(R.id.filter_control);
            filterPreview = (PhotoView) contentView.findViewById(R.id.filter_preview);
            filterPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            filterControl.setFilterType(1);
            filterControl.setListener(this);
            filterControl.setEditControlContainer(true);
            filterControl.setViewVisibility(View.VISIBLE);
            filterPreview.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event)
                {
                    final int action = event.getAction();
                    // Returning true for ACTION_DOWN is what lets Android deliver the later UP or
                    // CANCEL that restores the filtered image.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // 记录当前 filteredBitmap 然后设置 preview bitmap 为未滤镜状态
                            filteredBitmap = filterPreview.getPhoto();
                            filterPreview.setPhoto(bitmap);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // 设置 preview bitmap 为滤镜状态
                            filterPreview.setPhoto(filteredBitmap);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void bindListeners()
    {
        filterControl.setEditViewLevel2Listener(panelListener);
    }

    @Override
    public void applyBitmap(int projectId, Bitmap photo)
    {
        filterPreview.setPhoto(photo);
        // The base bitmap given to the control is the source of every later render, so filters
        // replace each other instead of stacking.
        filterControl.setBaseBitmap(photo);
        filterControl.refreshFilterList();

        // Posted, so the default filter is selected on the UI thread after the list refresh call
        // above.
        filterPreview.post(new Runnable()
        {
            @Override
            public void run()
            {
                filterControl.selectDefaultFilter();
            }
        });

        previewReady = true;
    }

    @Override
    public void onHide()
    {
        filterControl.selectDefaultFilter();
        // Any render still running will find this flag false and drop its result. Clearing
        // guideView alone does not bring the guide back, because showGuide also checks the
        // settings flag.
        previewReady = false;
        if(guideView != null)
        {
            guideView = null;
        }
    }

    @Override
    public int getModuleId()
    {
        return 4;
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.edit_icon_filter;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.filter;
    }

    @Override
    public void onConfirm()
    {
        // Stored even on the cancel path, so saveState records the original filter's id too.
        selectedFilter = filterControl.getSelectedFilterType();

        // Choosing the original closes the tool as a cancel. Otherwise a result is sent only if the preview
        // holds a different bitmap object than the current one.
        if(selectedFilter != FilterHelper.ORIGINAL)
        {
            if(filterPreview.getPhoto() != bitmap)
            {
                bitmap = filterPreview.getPhoto();

                callback.onModuleResult(getModuleId(), bitmap);
                PhotoEditStatisUtils.getInstance().addEffect("filter");
                PhotoEditStatisUtils.getInstance().setFilter(selectedFilter.id + "");
            }
        } else
        {
            if(callback != null)
            {
                callback.onModuleCancel(getModuleId());
            }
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
    public void onFilterPreview(Filter filterType)
    {

    }

    @Override
    public void onFilterApplied(Filter filterType)
    {
        if(filterType.equals(FilterHelper.ORIGINAL))
        {
            // Increasing the generation drops any render still in flight. The base bitmap is shown
            // directly, with no offscreen pass, and becomes the current bitmap again.
            renderGeneration++;
            bitmap = filterControl.getBaseBitmap();
            filterPreview.setPhoto(bitmap);
        } else
        {
            applyFilter(FilterHelper.createFilter(context, filterType));

            // The guide shows only while the settings flag is unset, and showGuide sets that flag.
            if(!CameraSettings.getInstance().isEditFilterGuideStatus())
            {
                showGuide();
            }
        }
    }

    private void showGuide()
    {
        // The context must be an Activity for this cast. The guide is built at most once while
        // guideView holds it.
        if (guideView == null)
        {
            guideView = new FancyGuideView.Builder(
                    (Activity) context).target(filterPreview)
                    .showOverlay(true)
                    .title(ResourceUtils.getString(R.string.edit_filter_guide_title))
                    .backgroundColor(context.getResources().getColor(cn.xprodev.cutcam.R.color.transparent_color)).build();
            guideView.setTitleVisible(true);
            guideView.setCloseOnTouch(false);
            guideView.show();
            CameraSettings.getInstance().markEditFilterGuideShown();
        }
    }

    private void applyFilter(final BaseFilter filter)
    {
        // Example: pick A gets generation 3, then pick B gets 4 before A finishes. When A
        // completes, 3 does not equal 4, so its result is dropped and B's is shown.
        final int generation = ++renderGeneration;
        Task.callInBackground(new Callable<Bitmap>()
        {
            @Override
            public Bitmap call() throws Exception
            {
                BitmapFilterRenderer filterRenderer2 = null;
                OffscreenRenderer renderer = null;
                try
                {
                    // Reads the base bitmap on the background thread and renders from it each
                    // time, not from the current preview.
                    Bitmap sourceBitmap = filterControl.getBaseBitmap();
                    filterRenderer2 = new BitmapFilterRenderer(filter);
                    renderer = new OffscreenRenderer(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    renderer.setRenderer(filterRenderer2);
                    filterRenderer2.setImageBitmap(sourceBitmap, false);
                    Bitmap bitmap = renderer.capture();

                    return bitmap;
                } catch(Exception | OutOfMemoryError e)
                {
                    return null;
                } finally
                {
                    // The filter is destroyed after the render, so each instance from createFilter
                    // serves exactly one render.
                    filter.destroy();
                    if(filterRenderer2 != null)
                    {
                        filterRenderer2.release();
                    }
                    if(renderer != null)
                    {
                        renderer.release();
                    }
                    System.gc();
                }
            }
        }).onSuccess(new Continuation<Bitmap, Object>()
        {
            @Override
            public Object then(Task<Bitmap> task) throws Exception
            {
                if(!task.isCancelled() && !task.isFaulted())
                {
                    Bitmap result = task.getResult();

                    if(result != null)
                    {
                        // A stale or hidden-panel result is ignored, but a null result still
                        // triggers the low-memory warning even if it is stale.
                        if(previewReady && generation == renderGeneration)
                        {
                            filterPreview.setPhoto(result);
                            filteredBitmap = result ;
                        }
                    } else
                    {
                        showLowMemoryWarning();
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public Bundle saveState(Bundle bundle)
    {
        // The "filter_id_l" entry exists only after onConfirm has set selectedFilter.
        if (selectedFilter != null)
            bundle.putInt("filter_id_l", selectedFilter.id);

        return bundle;
    }
}
