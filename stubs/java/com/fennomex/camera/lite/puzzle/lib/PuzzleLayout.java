/*
 * Stand-in for the collage layout library's layout, written from its callers. A layout cuts the
 * unit square into convex areas; buildLayout makes the cuts, and the areas are kept in reading
 * order (top to bottom, then left to right), which is what the positions of later cuts refer to.
 * PuzzleView scales the areas to its size.
 */
package com.fennomex.camera.lite.puzzle.lib;

import android.graphics.PointF;
import android.graphics.RectF;

import com.fennomex.camera.lite.puzzle.lib.line.LineDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PuzzleLayout {

    private static final float EPSILON = 1e-4f;

    private String name = "";
    private final List<List<PointF>> areas = new ArrayList<>();
    private boolean built;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Makes the layout's cuts, starting from one area: the whole square.
     */
    public abstract void buildLayout();

    public int getAreaCount() {
        ensureBuilt();
        return areas.size();
    }

    /**
     * The corners of an area in the unit square, in order around it.
     */
    public List<PointF> getArea(int index) {
        ensureBuilt();
        return areas.get(index);
    }

    private void ensureBuilt() {
        if (built) {
            return;
        }
        built = true;
        areas.clear();
        List<PointF> whole = new ArrayList<>();
        whole.add(new PointF(0, 0));
        whole.add(new PointF(1, 0));
        whole.add(new PointF(1, 1));
        whole.add(new PointF(0, 1));
        areas.add(whole);
        buildLayout();
    }

    /**
     * Splits the area at position by a line at ratio of its height (HORIZONTAL) or width
     * (VERTICAL).
     */
    protected void addLine(int position, LineDirection direction, float ratio) {
        List<List<PointF>> parts = new ArrayList<>();
        parts.add(areas.get(position));
        RectF bounds = boundsOf(areas.get(position));
        parts = splitAll(parts, straightLine(bounds, direction, ratio));
        replace(position, parts);
    }

    /**
     * Splits the area at position into four by a horizontal line at horizontalRatio of its height
     * and a vertical line at verticalRatio of its width.
     */
    protected void addCross(int position, float horizontalRatio, float verticalRatio) {
        List<List<PointF>> parts = new ArrayList<>();
        parts.add(areas.get(position));
        RectF bounds = boundsOf(areas.get(position));
        parts = splitAll(parts, straightLine(bounds, LineDirection.HORIZONTAL, horizontalRatio));
        parts = splitAll(parts, straightLine(bounds, LineDirection.VERTICAL, verticalRatio));
        replace(position, parts);
    }

    /**
     * A cross with the same ratio both ways.
     */
    protected void addEvenCross(int position, float ratio) {
        addCross(position, ratio, ratio);
    }

    /**
     * Cuts the area at position into parts equal strips by lines of the given direction.
     */
    protected void cutEqualParts(int position, int parts, LineDirection direction) {
        List<List<PointF>> pieces = new ArrayList<>();
        pieces.add(areas.get(position));
        RectF bounds = boundsOf(areas.get(position));
        for (int i = 1; i < parts; i++) {
            pieces = splitAll(pieces, straightLine(bounds, direction, (float) i / parts));
        }
        replace(position, pieces);
    }

    /**
     * Cuts the area at position into a grid by horizontalLines equally spaced horizontal lines and
     * verticalLines vertical ones.
     */
    protected void cutGrid(int position, int horizontalLines, int verticalLines) {
        List<List<PointF>> pieces = new ArrayList<>();
        pieces.add(areas.get(position));
        RectF bounds = boundsOf(areas.get(position));
        for (int i = 1; i <= horizontalLines; i++) {
            pieces = splitAll(pieces, straightLine(bounds, LineDirection.HORIZONTAL, (float) i / (horizontalLines + 1)));
        }
        for (int i = 1; i <= verticalLines; i++) {
            pieces = splitAll(pieces, straightLine(bounds, LineDirection.VERTICAL, (float) i / (verticalLines + 1)));
        }
        replace(position, pieces);
    }

    /**
     * Splits the area at position by the line through two points of the unit square.
     */
    protected void cutArea(int position, PointF start, PointF end) {
        List<List<PointF>> parts = new ArrayList<>();
        parts.add(areas.get(position));
        replace(position, splitAll(parts, new PointF[]{start, end}));
    }

    protected static RectF boundsOf(List<PointF> polygon) {
        RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (PointF p : polygon) {
            bounds.union(p.x, p.y);
        }
        return bounds;
    }

    private static PointF[] straightLine(RectF bounds, LineDirection direction, float ratio) {
        if (direction == LineDirection.HORIZONTAL) {
            float y = bounds.top + ratio * bounds.height();
            return new PointF[]{new PointF(bounds.left - 1, y), new PointF(bounds.right + 1, y)};
        }
        float x = bounds.left + ratio * bounds.width();
        return new PointF[]{new PointF(x, bounds.top - 1), new PointF(x, bounds.bottom + 1)};
    }

    private void replace(int position, List<List<PointF>> parts) {
        areas.remove(position);
        areas.addAll(parts);
        Collections.sort(areas, new Comparator<List<PointF>>() {
            @Override
            public int compare(List<PointF> a, List<PointF> b) {
                RectF ra = boundsOf(a);
                RectF rb = boundsOf(b);
                if (Math.abs(ra.top - rb.top) > EPSILON) {
                    return ra.top < rb.top ? -1 : 1;
                }
                if (Math.abs(ra.left - rb.left) > EPSILON) {
                    return ra.left < rb.left ? -1 : 1;
                }
                return 0;
            }
        });
    }

    /**
     * Splits every polygon the line crosses into its two sides; the others stay as they are.
     */
    private static List<List<PointF>> splitAll(List<List<PointF>> polygons, PointF[] line) {
        List<List<PointF>> result = new ArrayList<>();
        for (List<PointF> polygon : polygons) {
            List<PointF> left = new ArrayList<>();
            List<PointF> right = new ArrayList<>();
            int n = polygon.size();
            for (int i = 0; i < n; i++) {
                PointF p = polygon.get(i);
                PointF q = polygon.get((i + 1) % n);
                float dp = side(line, p);
                float dq = side(line, q);
                if (dp >= -EPSILON) {
                    left.add(p);
                }
                if (dp <= EPSILON) {
                    right.add(p);
                }
                if ((dp > EPSILON && dq < -EPSILON) || (dp < -EPSILON && dq > EPSILON)) {
                    float t = dp / (dp - dq);
                    PointF cut = new PointF(p.x + t * (q.x - p.x), p.y + t * (q.y - p.y));
                    left.add(cut);
                    right.add(new PointF(cut.x, cut.y));
                }
            }
            if (left.size() >= 3 && right.size() >= 3 && area(left) > EPSILON && area(right) > EPSILON) {
                result.add(left);
                result.add(right);
            } else {
                result.add(polygon);
            }
        }
        return result;
    }

    private static float side(PointF[] line, PointF p) {
        return (line[1].x - line[0].x) * (p.y - line[0].y) - (line[1].y - line[0].y) * (p.x - line[0].x);
    }

    private static float area(List<PointF> polygon) {
        float sum = 0;
        int n = polygon.size();
        for (int i = 0; i < n; i++) {
            PointF p = polygon.get(i);
            PointF q = polygon.get((i + 1) % n);
            sum += p.x * q.y - q.x * p.y;
        }
        return Math.abs(sum) / 2;
    }
}
