/*
 * Bitmap renderer whose setters forward center, radius and strength to whichever of the five warp
 * filter types is current. Each setter checks the filter's type and calls the matching method; a
 * null filter or any other type leaves the call without effect.
 */
package com.fennomex.camera.lite.edit.warp;

import brimeren.BaseFilter;
import brimeren.BumpFilter;
import brimeren.BitmapFilterRenderer;
import brimeren.HorizontalBulgeFilter;
import brimeren.MagicMirrorFilter;
import brimeren.SwirlFilter;
import brimeren.VerticalBulgeFilter;

public class WarpRenderer extends BitmapFilterRenderer {
    public WarpRenderer(BaseFilter filter) {
        super(filter);
    }

    /**
     * The center is in fractions of the view, as WarpControlView keeps it.
     */
    public void setCenter(float cx, float cy) {
        if (getFilter() == null) return;
        if (getFilter() instanceof BumpFilter) {
            ((BumpFilter) getFilter()).setCenter(cx, cy);
        } else if (getFilter() instanceof SwirlFilter) {
            ((SwirlFilter) getFilter()).setCenter(cx, cy);
        } else if (getFilter() instanceof HorizontalBulgeFilter) {
            ((HorizontalBulgeFilter) getFilter()).setCenter(cx, cy);
        } else if (getFilter() instanceof VerticalBulgeFilter) {
            ((VerticalBulgeFilter) getFilter()).setCenter(cx, cy);
        } else if (getFilter() instanceof MagicMirrorFilter) {
            ((MagicMirrorFilter) getFilter()).setCenter(cx, cy);
        }
    }

    /**
     * Radius is the ring diameter over the view height, as WarpControlView computes it; instanceof
     * is false for null, so a null filter falls through every branch.
     */
    public void setRadius(float radius) {
        if (getFilter() instanceof BumpFilter) {
            ((BumpFilter) getFilter()).setRadius(radius);
        } else if (getFilter() instanceof SwirlFilter) {
            ((SwirlFilter) getFilter()).setRadius(radius);
        } else if (getFilter() instanceof HorizontalBulgeFilter) {
            ((HorizontalBulgeFilter) getFilter()).setRadius(radius);
        } else if (getFilter() instanceof VerticalBulgeFilter) {
            ((VerticalBulgeFilter) getFilter()).setRadius(radius);
        } else if (getFilter() instanceof MagicMirrorFilter) {
            ((MagicMirrorFilter) getFilter()).setRadius(radius);
        }
    }

    /**
     * Strength arrives as WarpControlView's rounded 0 to 100 value; swirl takes it as its angle,
     * the two stretch filters as intensity, and bump and magic mirror as strength.
     */
    public void setStrength(float strength) {
        if (getFilter() instanceof BumpFilter) {
            ((BumpFilter) getFilter()).setStrength(strength);
        } else if (getFilter() instanceof SwirlFilter) {
            ((SwirlFilter) getFilter()).setAngle(strength);
        } else if (getFilter() instanceof HorizontalBulgeFilter) {
            ((HorizontalBulgeFilter) getFilter()).setIntensity(strength);
        } else if (getFilter() instanceof VerticalBulgeFilter) {
            ((VerticalBulgeFilter) getFilter()).setIntensity(strength);
        } else if (getFilter() instanceof MagicMirrorFilter) {
            ((MagicMirrorFilter) getFilter()).setStrength(strength);
        }
    }
}
