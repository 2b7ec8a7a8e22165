/*
 * Stand-in for the collage layout library's view, written from its callers. It lays the layout's
 * areas over its whole size, shows one photo per area (centre-cropped to cover it), with a gap
 * (piece padding) between areas and rounded corners (piece radian). A tap selects a piece (and
 * tapping it again unselects it); the selected piece can be dragged, pinched, turned, flipped or
 * given a new photo. Turns and flips are animated over the animate duration. The selection
 * outline shows on screen but not in a picture drawn of the view alone.
 */
package com.fennomex.camera.lite.puzzle.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {

    private PuzzleLayout puzzleLayout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean touchEnable = true;
    private boolean needDrawLine = false;
    private boolean needDrawOuterLine = false;
    private int animateDuration = 300;
    private float piecePadding = 0f;
    private float pieceRadian = 0f;
    private OnPieceSelectedListener onPieceSelectedListener;
    /**
     * While a turn or flip is animated: the piece and the matrix it shows meanwhile.
     */
    private PuzzlePiece animatedPiece;
    private Matrix animatedMatrix;
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(0xFF2EC4B6);
        selectedPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = findPieceAt(e.getX(), e.getY());
                if (index < 0 || index == selectedIndex) {
                    unselect();
                } else {
                    setSelected(index);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                PuzzlePiece piece = getSelectedPiece();
                if (piece != null && e2.getPointerCount() == 1) {
                    piece.translate(-distanceX, -distanceY);
                    invalidate();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PuzzlePiece piece = getSelectedPiece();
                if (piece != null) {
                    piece.zoom(detector.getScaleFactor());
                    invalidate();
                }
                return true;
            }
        });
    }

    /**
     * Shows a new layout; the pieces of the old one are dropped.
     */
    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        pieces.clear();
        selectedIndex = -1;
        invalidate();
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setAnimateDuration(int duration) {
        this.animateDuration = duration;
    }

    public void setPiecePadding(float padding) {
        this.piecePadding = padding;
        invalidate();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPieceRadian(float radian) {
        this.pieceRadian = radian;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.onPieceSelectedListener = listener;
    }

    /**
     * Puts the photo into the next empty area; once every area has one, more are ignored.
     */
    public void addPiece(Bitmap bitmap) {
        if (puzzleLayout == null || bitmap == null || pieces.size() >= puzzleLayout.getAreaCount()) {
            return;
        }
        pieces.add(new PuzzlePiece(bitmap, "", pieces.size()));
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            addPiece(bitmap);
        }
    }

    public List<PuzzlePiece> getPieces() {
        return pieces;
    }

    /**
     * Selects the piece at index and tells the listener.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= pieces.size()) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (onPieceSelectedListener != null) {
            onPieceSelectedListener.onPieceSelected(pieces.get(index), index);
        }
    }

    private void unselect() {
        if (selectedIndex < 0) {
            return;
        }
        selectedIndex = -1;
        invalidate();
        if (onPieceSelectedListener != null) {
            onPieceSelectedListener.onPieceUnselected();
        }
    }

    private PuzzlePiece getSelectedPiece() {
        return selectedIndex >= 0 && selectedIndex < pieces.size() ? pieces.get(selectedIndex) : null;
    }

    /**
     * Turns the selected piece's photo clockwise by degrees.
     */
    public void rotate(float degrees) {
        PuzzlePiece piece = getSelectedPiece();
        if (piece != null) {
            Matrix from = matrixOf(piece);
            piece.rotate(degrees);
            animateFrom(piece, from);
        }
    }

    public void flipHorizontally() {
        PuzzlePiece piece = getSelectedPiece();
        if (piece != null) {
            Matrix from = matrixOf(piece);
            piece.flipHorizontally();
            animateFrom(piece, from);
        }
    }

    public void flipVertically() {
        PuzzlePiece piece = getSelectedPiece();
        if (piece != null) {
            Matrix from = matrixOf(piece);
            piece.flipVertically();
            animateFrom(piece, from);
        }
    }

    /**
     * Gives the selected piece a new photo.
     */
    public void replace(Bitmap bitmap, String path) {
        PuzzlePiece piece = getSelectedPiece();
        if (piece != null && bitmap != null) {
            piece.replace(bitmap, path);
            invalidate();
        }
    }

    /**
     * Moves the shown matrix of the piece from its old one to its new one over the animate
     * duration, one value of the matrices at a time.
     */
    private void animateFrom(final PuzzlePiece piece, Matrix from) {
        final Matrix to = matrixOf(piece);
        if (animateDuration <= 0 || from == null || to == null) {
            invalidate();
            return;
        }
        final float[] start = new float[9];
        final float[] end = new float[9];
        from.getValues(start);
        to.getValues(end);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animateDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    values[i] = start[i] + (end[i] - start[i]) * t;
                }
                Matrix matrix = new Matrix();
                matrix.setValues(values);
                animatedPiece = t < 1f ? piece : null;
                animatedMatrix = matrix;
                invalidate();
            }
        });
        animatedPiece = piece;
        animatedMatrix = from;
        animator.start();
    }

    private Matrix matrixOf(PuzzlePiece piece) {
        RectF bounds = getAreaBounds(piece.getAreaIndex());
        return bounds == null ? null : piece.computeMatrix(bounds);
    }

    /**
     * The area's outline in this view, moved inwards by the piece padding.
     */
    private List<PointF> getAreaPolygon(int index) {
        if (puzzleLayout == null || index >= puzzleLayout.getAreaCount() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        List<PointF> unit = puzzleLayout.getArea(index);
        List<PointF> polygon = new ArrayList<>();
        for (PointF p : unit) {
            polygon.add(new PointF(p.x * getWidth(), p.y * getHeight()));
        }
        return inset(polygon, piecePadding);
    }

    private RectF getAreaBounds(int index) {
        List<PointF> polygon = getAreaPolygon(index);
        if (polygon == null) {
            return null;
        }
        RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (PointF p : polygon) {
            bounds.union(p.x, p.y);
        }
        return bounds;
    }

    /**
     * Moves every side of a convex polygon inwards by distance and joins the moved sides again.
     */
    private static List<PointF> inset(List<PointF> polygon, float distance) {
        int n = polygon.size();
        if (distance <= 0 || n < 3) {
            return polygon;
        }
        float signedArea = 0;
        for (int i = 0; i < n; i++) {
            PointF p = polygon.get(i);
            PointF q = polygon.get((i + 1) % n);
            signedArea += p.x * q.y - q.x * p.y;
        }
        float orientation = signedArea > 0 ? 1 : -1;
        // Each side as a point on it and its direction, moved inwards.
        float[][] lines = new float[n][4];
        for (int i = 0; i < n; i++) {
            PointF p = polygon.get(i);
            PointF q = polygon.get((i + 1) % n);
            float dx = q.x - p.x;
            float dy = q.y - p.y;
            float length = (float) Math.hypot(dx, dy);
            if (length == 0) {
                return polygon;
            }
            // Inward normal: left of the side for a clockwise-on-screen (positive area) polygon.
            float nx = -dy / length * orientation;
            float ny = dx / length * orientation;
            lines[i] = new float[]{p.x + nx * distance, p.y + ny * distance, dx, dy};
        }
        List<PointF> result = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            float[] a = lines[(i + n - 1) % n];
            float[] b = lines[i];
            float cross = a[2] * b[3] - a[3] * b[2];
            if (Math.abs(cross) < 1e-6f) {
                result.add(new PointF(b[0], b[1]));
                continue;
            }
            float t = ((b[0] - a[0]) * b[3] - (b[1] - a[1]) * b[2]) / cross;
            result.add(new PointF(a[0] + a[2] * t, a[1] + a[3] * t));
        }
        return result;
    }

    private static Path toPath(List<PointF> polygon) {
        Path path = new Path();
        for (int i = 0; i < polygon.size(); i++) {
            PointF p = polygon.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }

    private int findPieceAt(float x, float y) {
        for (int i = 0; i < pieces.size(); i++) {
            List<PointF> polygon = getAreaPolygon(pieces.get(i).getAreaIndex());
            if (polygon == null) {
                continue;
            }
            Path path = toPath(polygon);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            Region region = new Region();
            region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
            if (region.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) {
            return;
        }
        piecePaint.setPathEffect(pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null);
        for (PuzzlePiece piece : pieces) {
            List<PointF> polygon = getAreaPolygon(piece.getAreaIndex());
            if (polygon == null || piece.getBitmap() == null || piece.getBitmap().isRecycled()) {
                continue;
            }
            RectF bounds = getAreaBounds(piece.getAreaIndex());
            Matrix matrix = piece == animatedPiece && animatedMatrix != null ? animatedMatrix : piece.computeMatrix(bounds);
            BitmapShader shader = new BitmapShader(piece.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            piecePaint.setShader(shader);
            canvas.drawPath(toPath(polygon), piecePaint);
        }
        piecePaint.setShader(null);
        if (needDrawLine) {
            for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
                List<PointF> polygon = getAreaPolygon(i);
                if (polygon != null) {
                    canvas.drawPath(toPath(polygon), linePaint);
                }
            }
        }
        if (needDrawOuterLine) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        }
        // The selection is drawn on screen only: a picture of the view alone (a canvas of the
        // view's own size, as a save draws it) holds the pieces, lines and background.
        boolean picture = canvas.getWidth() == getWidth() && canvas.getHeight() == getHeight();
        PuzzlePiece selected = getSelectedPiece();
        if (touchEnable && selected != null && !picture) {
            List<PointF> polygon = getAreaPolygon(selected.getAreaIndex());
            if (polygon != null) {
                canvas.drawPath(toPath(polygon), selectedPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int index);

        void onPieceUnselected();
    }
}
