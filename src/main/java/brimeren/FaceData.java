package brimeren;

import android.util.SizeF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The landmark points of one face in its image's pixels. Face swap aligns two faces through the
 * similarity transform between their points, and cuts a face out along the outline of its points.
 */
public final class FaceData {
    private Point2D[] points;

    public FaceData(List<Point2D> points) {
        this.points = points.toArray(new Point2D[0]);
    }

    private FaceData(Point2D[] points) {
        this.points = points;
    }

    /** The landmark points. */
    public final Point2D[] getMatrix() {
        return points;
    }

    /**
     * The scale, rotation and shift that lay this face's points best onto target's (a weighted
     * least-squares fit, every point weighing the same).
     */
    public final Matrix2D computeTransform(FaceData target) {
        List<Float> weights = new ArrayList<>(Collections.nCopies(points.length, 1f));
        return TransformEstimator.estimateTransform(Arrays.asList(target.points), Arrays.asList(points), weights);
    }

    /** The same face with every point moved by the transform. */
    public final FaceData applyTransform(Matrix2D transform) {
        return new FaceData(GeometryUtil.transformAll(points, transform).toArray(new Point2D[0]));
    }

    /**
     * The transform that moves the face's bounding box to the origin and scales its longer side
     * to size, with the box's size after that scaling.
     */
    public final Scaled scaled(float size) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (Point2D point : points) {
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        float scale = size / Math.max(right - left, bottom - top);
        Matrix2D transform = Matrix2D.factory.translation(-left, -top)
                .multiply(Matrix2D.factory.scaling(scale, scale));
        return new Scaled(transform, new SizeF((right - left) * scale, (bottom - top) * scale));
    }

    /**
     * A triangle fan over the outline (convex hull) of the given points, one vertex per hull point
     * plus their centre. The texture coordinates are this face's points at the same places, or the
     * vertices themselves when the two point sets differ in count.
     */
    public final Mesh createMesh(Point2D[] outlinePoints) {
        List<Integer> hull = convexHull(outlinePoints);
        int count = hull.size();
        Point2D[] vertices = new Point2D[count + 1];
        Point2D[] uvs = new Point2D[count + 1];
        float cx = 0f;
        float cy = 0f;
        float ux = 0f;
        float uy = 0f;
        boolean ownUvs = outlinePoints.length == points.length;
        for (int i = 0; i < count; i++) {
            vertices[i] = outlinePoints[hull.get(i)];
            uvs[i] = ownUvs ? points[hull.get(i)] : vertices[i];
            cx += vertices[i].getX() / count;
            cy += vertices[i].getY() / count;
            ux += uvs[i].getX() / count;
            uy += uvs[i].getY() / count;
        }
        vertices[count] = new Point2D(cx, cy);
        uvs[count] = new Point2D(ux, uy);
        Face[] indices = new Face[count];
        for (int i = 0; i < count; i++) {
            indices[i] = new Face(count, i, (i + 1) % count);
        }
        return new Mesh(vertices, uvs, indices);
    }

    /** Indexes of the hull points, counterclockwise (monotone chain). */
    private static List<Integer> convexHull(final Point2D[] p) {
        Integer[] order = new Integer[p.length];
        for (int i = 0; i < p.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> p[a].getX() != p[b].getX()
                ? Float.compare(p[a].getX(), p[b].getX()) : Float.compare(p[a].getY(), p[b].getY()));
        List<Integer> hull = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            List<Integer> chain = new ArrayList<>();
            for (int k = 0; k < order.length; k++) {
                int i = pass == 0 ? order[k] : order[order.length - 1 - k];
                while (chain.size() >= 2 && cross(p[chain.get(chain.size() - 2)], p[chain.get(chain.size() - 1)], p[i]) <= 0) {
                    chain.remove(chain.size() - 1);
                }
                chain.add(i);
            }
            // The last point of each chain starts the other one.
            chain.remove(chain.size() - 1);
            hull.addAll(chain);
        }
        return hull;
    }

    private static float cross(Point2D o, Point2D a, Point2D b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }

    /** Drops the points; the face is not used afterwards. */
    public final void release() {
        points = new Point2D[0];
    }

    /** The result of scaled: where the face goes, and how large it is there. */
    public static final class Scaled {
        private final Matrix2D transform;
        private final SizeF size;

        public Scaled(Matrix2D transform, SizeF size) {
            this.transform = transform;
            this.size = size;
        }

        public final Matrix2D getTransform() {
            return transform;
        }

        public final SizeF getSize() {
            return size;
        }
    }
}
