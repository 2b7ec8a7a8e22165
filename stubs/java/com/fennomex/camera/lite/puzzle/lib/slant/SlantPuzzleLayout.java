/*
 * Stand-in for the collage layout library's slant layout, written from its callers: a layout
 * whose cuts may run at a slant.
 */
package com.fennomex.camera.lite.puzzle.lib.slant;

import android.graphics.PointF;
import android.graphics.RectF;

import com.fennomex.camera.lite.puzzle.lib.PuzzleLayout;
import com.fennomex.camera.lite.puzzle.lib.line.LineDirection;

public abstract class SlantPuzzleLayout extends PuzzleLayout {

    /**
     * Splits the area at position by a slanted line. A HORIZONTAL line runs from startRatio of
     * the area's height on its left side to endRatio on its right side; a VERTICAL one from
     * startRatio of the width at the top to endRatio at the bottom.
     */
    protected void addLine(int position, LineDirection direction, float startRatio, float endRatio) {
        RectF bounds = boundsOf(getArea(position));
        PointF start;
        PointF end;
        if (direction == LineDirection.HORIZONTAL) {
            start = new PointF(bounds.left, bounds.top + startRatio * bounds.height());
            end = new PointF(bounds.right, bounds.top + endRatio * bounds.height());
        } else {
            start = new PointF(bounds.left + startRatio * bounds.width(), bounds.top);
            end = new PointF(bounds.left + endRatio * bounds.width(), bounds.bottom);
        }
        cutArea(position, start, end);
    }
}
