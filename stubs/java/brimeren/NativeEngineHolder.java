/*
 * Stand-in for the vendor's native face detector, 68-point landmark engine and GrabCut engine,
 * which ship as native libraries that cannot be had. It finds no face by itself: it reports the
 * faces it has been told about (setFaces), none by default, in the array layouts the callers
 * read. GrabCut keeps the region the user brushed.
 */
package brimeren;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one instance of each engine, shared by every caller.
 */
public final class NativeEngineHolder {
    /**
     * Landmarks per face, in the 68-point layout: 30 is the nose tip, 36-41 and 42-47 the eyes,
     * 48 and 54 the mouth corners.
     */
    public static final int LANDMARKS = 68;
    /**
     * Each face in GetFace's result: left, top, right, bottom, then five x,y points (eyes, nose,
     * mouth corners).
     */
    public static final int FACE_BOX_SIZE = 14;
    /**
     * The mask value for pixels GrabCut keeps; everything else is 0.
     */
    public static final int FOREGROUND = 0xFFFF0000;

    private static final NativeEngineHolder INSTANCE = new NativeEngineHolder();

    private final FaceEngine faceEngine = new FaceEngine();
    private final FeatureEngine featureEngine = new FeatureEngine();
    private final GrabCutEngine grabCutEngine = new GrabCutEngine();
    private volatile List<List<Point>> faces = new ArrayList<>();

    public static NativeEngineHolder getInstance() {
        return INSTANCE;
    }

    public FaceEngine getFaceEngine() {
        return faceEngine;
    }

    public FeatureEngine getFeatureEngine() {
        return featureEngine;
    }

    public GrabCutEngine getGrabCutEngine() {
        return grabCutEngine;
    }

    /**
     * The faces every later image is seen to hold, each as its 68 landmarks in that image's
     * pixels. An empty list (the default) means no face anywhere.
     */
    public void setFaces(List<List<Point>> faces) {
        List<List<Point>> copy = new ArrayList<>();
        for (List<Point> face : faces) {
            if (face.size() != LANDMARKS) {
                throw new IllegalArgumentException("a face needs " + LANDMARKS + " landmarks");
            }
            copy.add(new ArrayList<>(face));
        }
        this.faces = copy;
    }

    /**
     * The told faces whose landmarks all lie inside the bitmap.
     */
    private List<List<Point>> facesIn(Bitmap bitmap) {
        List<List<Point>> inside = new ArrayList<>();
        if (bitmap == null) {
            return inside;
        }
        Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (List<Point> face : faces) {
            Rect box = boundsOf(face);
            if (bounds.contains(box)) {
                inside.add(face);
            }
        }
        return inside;
    }

    private static Rect boundsOf(List<Point> face) {
        Rect box = new Rect(face.get(0).x, face.get(0).y, face.get(0).x, face.get(0).y);
        for (Point p : face) {
            box.union(p.x, p.y);
        }
        return box;
    }

    private static Point mean(List<Point> face, int from, int to) {
        int x = 0;
        int y = 0;
        for (int i = from; i <= to; i++) {
            x += face.get(i).x;
            y += face.get(i).y;
        }
        int n = to - from + 1;
        return new Point(x / n, y / n);
    }

    public final class FaceEngine {
        private int minSize = 0;

        /**
         * Faces whose box is narrower or shorter than this many pixels are not reported.
         */
        public void setMinSize(int minSize) {
            this.minSize = minSize;
        }

        /**
         * Writes each face as FACE_BOX_SIZE ints into boxResult, as many as fit, and the count
         * into faceNum[0].
         */
        public void GetFace(Bitmap bitmap, int[] boxResult, int[] faceNum) {
            int count = 0;
            for (List<Point> face : facesIn(bitmap)) {
                Rect box = boundsOf(face);
                if (box.width() < minSize || box.height() < minSize) {
                    continue;
                }
                int offset = count * FACE_BOX_SIZE;
                if (offset + FACE_BOX_SIZE > boxResult.length) {
                    break;
                }
                Point[] keyPoints = {mean(face, 36, 41), mean(face, 42, 47), face.get(30), face.get(48), face.get(54)};
                boxResult[offset] = box.left;
                boxResult[offset + 1] = box.top;
                boxResult[offset + 2] = box.right;
                boxResult[offset + 3] = box.bottom;
                for (int k = 0; k < keyPoints.length; k++) {
                    boxResult[offset + 4 + k * 2] = keyPoints[k].x;
                    boxResult[offset + 5 + k * 2] = keyPoints[k].y;
                }
                count++;
            }
            faceNum[0] = count;
        }
    }

    public final class FeatureEngine {

        /**
         * Writes the 68 landmarks of each face as x,y pairs, face after face, as many faces as
         * fit, and the face count into pointNum[0].
         */
        public void GetFaceFeature(Bitmap bitmap, int[] pointArray, int[] pointNum) {
            int count = 0;
            for (List<Point> face : facesIn(bitmap)) {
                int offset = count * LANDMARKS * 2;
                if (offset + LANDMARKS * 2 > pointArray.length) {
                    break;
                }
                for (int j = 0; j < LANDMARKS; j++) {
                    pointArray[offset + j * 2] = face.get(j).x;
                    pointArray[offset + j * 2 + 1] = face.get(j).y;
                }
                count++;
            }
            pointNum[0] = count;
        }
    }

    public final class GrabCutEngine {

        /**
         * Cuts the region inside rect (left, top, right, bottom) into dst, one FOREGROUND or 0 per
         * pixel. The first pass (init 1) keeps the whole rectangle. A later pass keeps what dst
         * already marks inside the rectangle and adds a disc of the given radius around each of
         * the pointCount brushed points (x,y pairs). Pixels and resultMask are not read.
         */
        public void grabcut(int[] pixels, int[] dst, int[] rect, int width, int height,
                            int init, int pointCount, int[] points, int radius) {
            int left = Math.max(0, rect[0]);
            int top = Math.max(0, rect[1]);
            int right = Math.min(width - 1, rect[2]);
            int bottom = Math.min(height - 1, rect[3]);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * width + x;
                    boolean inside = x >= left && x <= right && y >= top && y <= bottom;
                    if (!inside) {
                        dst[i] = 0;
                    } else if (init == 1) {
                        dst[i] = FOREGROUND;
                    } else {
                        dst[i] = (dst[i] >>> 24) != 0 ? FOREGROUND : 0;
                    }
                }
            }
            if (init == 1) {
                return;
            }
            int r2 = radius * radius;
            for (int p = 0; p < pointCount && p * 2 + 1 < points.length; p++) {
                int px = points[p * 2];
                int py = points[p * 2 + 1];
                for (int y = Math.max(top, py - radius); y <= Math.min(bottom, py + radius); y++) {
                    for (int x = Math.max(left, px - radius); x <= Math.min(right, px + radius); x++) {
                        int dx = x - px;
                        int dy = y - py;
                        if (dx * dx + dy * dy <= r2) {
                            dst[y * width + x] = FOREGROUND;
                        }
                    }
                }
            }
        }
    }
}
