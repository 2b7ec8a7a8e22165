/*
 * Manages a camera filter chain whose parts are added, replaced or removed at run time. The parts
 * are one filter built by FilterHelper from a Filter, a WatermarkFilter held as blurFilter, a
 * ValueFilterOne held as circleFilter, and a BaseFilter, CircleFilter, PipFilter and MaskFilter
 * set up for picture-in-picture. Adding goes through addFilter or addFilterFirst, then
 * rebuildFilterChain. Removing takes the filter out of getFilters(), destroys it and calls
 * updateMergedFilters. The boolean flags are read only through their getters and do not affect the
 * chain.
 */
package brimeren;

import android.content.Context;
import android.graphics.PointF;

import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;

public class CameraFilterGroup extends FilterGroup {
    private PosterFilter pipGroupFilter = null;
    private BaseFilter currentFilter = null;


    private PipFilter pipFilter = null;
    private MaskFilter maskFilter = null;

    private BaseFilter sourceFilter = null;
    private ValueFilterOne circleFilter = null;

    private WatermarkFilter blurFilter = null;
    private VignetteFilter excludeFilter = null;
    private OpacityFilter twoPassFilter = null;
    private CircleFilter frameFilter = null;
    private ExcludeCircleFilter passFilter = null;


    private boolean hasCircle = false;
    private boolean hasMaskFlag = false;
    private boolean hasFrameFlag = false;
    private boolean hasBlur = false;

    public CameraFilterGroup() {
        super(null);

    }

    public void setPipSourceTexture(int sourceTexID) {
        if (pipFilter != null) {
            pipFilter.setSourceTexture(sourceTexID);
        }
    }

    /**
     * Replaces the user filter: the old one is removed from the list and destroyed before the new
     * one is created. If FilterHelper returns null, the chain is not rebuilt, but
     * updateMergedFilters still runs.
     */
    public void setFilter(Context ctx, Filter f) {
        if (currentFilter != null) {
            if (!getFilters().isEmpty() && getFilters().size() > 0) {
                getFilters().remove(currentFilter);
            }
            currentFilter.destroy();
        }
        currentFilter = null;
        currentFilter = FilterHelper.createFilter(ctx, f);
        if (currentFilter != null) {
            addFilter(currentFilter);
            rebuildFilterChain();
        }
        updateMergedFilters();
    }

    /**
     * The filter is created and added once; later calls only change its value, without rebuilding
     * the chain.
     */
    public void setBlurFilter(Context ctx, int value) {
        if (blurFilter == null) {
            blurFilter = new WatermarkFilter(ctx);
            blurFilter.setValue(value);
            addFilter(blurFilter);
            rebuildFilterChain();
        } else {
            blurFilter.setValue(value);
        }
    }

    public void addCircleFilter() {
        if (circleFilter == null) {
            circleFilter = new ValueFilterOne();
            addFilter(circleFilter);
        }
        // This runs even when the filter already exists, so every call rebuilds the chain.
        rebuildFilterChain();
    }


    /**
     * Each filter is created only when missing, so a provider given on a later call is not passed
     * to the existing mask and pip filters. Such calls only rebuild the chain and reset the
     * CircleFilter to centre (0.5, 0.5) with radius 0.
     */
    public void setPipSource(Context ctx, ItemProvider pip) {
        if (maskFilter == null) {
            maskFilter = new MaskFilter();
            maskFilter.setMaskSource(pip);
            this.addFilterFirst(maskFilter);
        }
        if (pipFilter == null) {
            pipFilter = new PipFilter(ctx);
            pipFilter.setPipSource(pip);
            this.addFilterFirst(pipFilter);
        }
        if (frameFilter == null) {
            frameFilter = new CircleFilter();
            this.addFilterFirst(frameFilter);
        }
        if (sourceFilter == null) {
            sourceFilter = new BaseFilter(1);
            this.addFilterFirst(sourceFilter);
        }
        rebuildFilterChain();
        frameFilter.setCircle(new PointF(0.5f,0.5f), 0);
    }

    public void setCircleRadius(float r) {
        if (circleFilter != null) {
            circleFilter.setRadius(r);
        }
    }

    public void removeBlurFilter() {
        if (blurFilter != null) {
            if (!getFilters().isEmpty() && getFilters().size() > 0) {
                getFilters().remove(blurFilter);
            }
            blurFilter.destroy();
        }
        blurFilter = null;
        updateMergedFilters();
    }


    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Every entry is cast to BaseFilter, so an entry of any other type throws
        // ClassCastException.
        for (int i = 0; i < getFilters().size(); i++) {
            ((BaseFilter) getFilters().get(i)).onOutputSizeChanged(width, height);
        }
    }

    public void enableCircle() {
        hasCircle = true;
    }

    public void disableCircle() {
        hasCircle = false;
    }

    /**
     * Sets hasFrameFlag, the flag that isFrameEnabled reports.
     */
    public void enableBlur() {
        hasFrameFlag = true;
    }


    public boolean isCircleEnabled() {
        return hasCircle;
    }

    public boolean isMaskEnabled() {
        return hasMaskFlag;
    }


    public boolean isFrameEnabled() {
        return hasFrameFlag;
    }

}
