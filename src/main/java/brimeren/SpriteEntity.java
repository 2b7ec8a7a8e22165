/*
 * A bitmap-backed sprite placed in a Scene by an affine Matrix2D transform; it answers hit tests
 * and corner queries in that space and pushes its drawing state into the scene's cache. The
 * texture, texture matrix, projection and combined matrix are computed lazily and cached, and
 * setTransform and invalidateCache clear only the combined matrix. draw hands canvas.render a
 * function that, when invoked, writes alpha, texture transform, position transform and texture id
 * into the scene cache.
 */
package brimeren;

import android.graphics.Bitmap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class SpriteEntity implements Bounded {
    private float alpha;
    private BlendMode blendMode;
    private Bitmap bitmap;
    private Bounds bounds;
    private Matrix2D cachedProjection;
    private Matrix2D cachedTextureMatrix;
    /**
     * Holds projection × transform × the scene's output matrix; null means it must be rebuilt.
     */
    private Matrix2D cachedTransformMatrix;
    private boolean hidden;
    private int layer;
    private Scene scene;
    private Texture texture;
    private Matrix2D transform;

    public static final void applyScene(SpriteEntity entity, Scene scene) {
        entity.applyState(scene);
    }

    public final Scene getScene() {
        return this.scene;
    }

    /**
     * Created from the bitmap on first use and then reused by the texture id, texture matrix and
     * projection getters.
     */
    public final Texture getTexture() {
        if (this.texture == null) {
            Bitmap bitmap = this.bitmap;
            this.texture = new Texture(bitmap, null, 2, null);
        }
        Texture texture = this.texture;
        if (texture == null) {
            Intrinsics.throwNpe();
        }
        return texture;
    }

    public final int getTextureId() {
        return getTexture().getId();
    }

    public SpriteEntity(Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        this.transform = Matrix2D.IDENTITY;
        this.alpha = 1.0f;
        this.blendMode = BlendMode.ALPHA;
        // Defaults are the identity transform, full opacity, ALPHA blending and layer −1; the
        // bounds span the bitmap's pixel size from (0,0).
        this.layer = -1;
        this.bitmap = bitmap;
        this.bounds = new Bounds(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
    }

    public final Matrix2D getTransform() {
        return this.transform;
    }

    public final void setTransform(Matrix2D value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Shares the lock with getCombinedMatrix, so a reader never pairs the new transform with a
        // cache built from the old one.
        synchronized (this) {
            this.transform = value;
            this.cachedTransformMatrix = null;
            Unit unit = Unit.INSTANCE;
        }
    }

    public final Matrix2D getCombinedMatrix() {
        Matrix2D result;
        synchronized (this) {
            // Without a scene, the identity is returned and nothing is cached. Otherwise the
            // product is kept until setTransform or invalidateCache clears it, so a change to the
            // scene's output matrix needs a call to invalidateCache.
            if (this.scene != null) {
                if (this.cachedTransformMatrix == null) {
                    Matrix2D projected = getProjection().multiply(getTransform());
                    Scene scene = this.scene;
                    if (scene == null) {
                        Intrinsics.throwNpe();
                    }
                    this.cachedTransformMatrix = projected.multiply(scene.getOutputTexture());
                }
                result = this.cachedTransformMatrix;
                if (result == null) {
                    Intrinsics.throwNpe();
                }
            } else {
                result = Matrix2D.IDENTITY;
            }
        }
        return result;
    }

    public final Matrix2D getTextureMatrix() {
        if (this.cachedTextureMatrix == null) {
            // Built once from the texture's rect; nothing in this class resets it.
            this.cachedTextureMatrix = BufferUtils.INSTANCE.rectToMatrix(getTexture().getInfo().getRect(), true);
        }
        Matrix2D matrix2D = this.cachedTextureMatrix;
        if (matrix2D == null) {
            Intrinsics.throwNpe();
        }
        return matrix2D;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setBlendMode(BlendMode blendMode) {
        Intrinsics.checkParameterIsNotNull(blendMode, "<set-?>");
        this.blendMode = blendMode;
    }

    public final BlendMode getBlendMode() {
        return this.blendMode;
    }

    public final Bounds getBounds() {
        return this.bounds;
    }

    public final void setLayer(int i) {
        this.layer = i;
    }

    public final int getLayer() {
        return this.layer;
    }

    /**
     * The bounds center mapped through the transform serves as the entity's position.
     */
    public final Point2D getOriginPoint() {
        return getBounds().getCenter().transform(getTransform());
    }

    public final void setPosition(Point2D value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Moves by the difference so the origin point lands on value. Bounds of 100 by 50 under
        // the identity give origin (50,25), so value (200,200) sets tx and ty to 150 and 175.
        translateBy(value.minus(getOriginPoint()));
    }

    @Override
    public Point2D topLeft() {
        return getBounds().getTopLeft().transform(getTransform());
    }

    @Override
    public Point2D topRight() {
        return getBounds().getTopRight().transform(getTransform());
    }

    @Override
    public Point2D bottomLeft() {
        return getBounds().getBottomLeft().transform(getTransform());
    }

    @Override
    public Point2D bottomRight() {
        return getBounds().getBottomRight().transform(getTransform());
    }

    public final Matrix2D getProjection() {
        if (this.cachedProjection == null) {
            // Cached from the texture's projection on the first call, which forces the texture to
            // be created.
            Projection projection = getTexture().getProjection();
            this.cachedProjection = BufferUtils.INSTANCE.projectionToMatrix(projection);
        }
        Matrix2D matrix2D = this.cachedProjection;
        if (matrix2D == null) {
            Intrinsics.throwNpe();
        }
        return matrix2D;
    }

    public final Point2D toLocalPoint(Point2D global) {
        Intrinsics.checkParameterIsNotNull(global, "global");
        // Maps a scene point back into bitmap pixel space through the inverse transform;
        // containsPoint tests the result against the bounds.
        return getTransform().invert().transform(global);
    }

    public final boolean containsPoint(Point2D global) {
        Intrinsics.checkParameterIsNotNull(global, "global");
        return getBounds().contains(toLocalPoint(global));
    }

    public final void setScene(Scene scene) {
        Intrinsics.checkParameterIsNotNull(scene, "scene");
        this.scene = scene;
    }

    public final void removeScene(Scene scene) {
        Intrinsics.checkParameterIsNotNull(scene, "scene");
        this.scene = null;
    }

    public final void refreshScene() {
        Scene scene = this.scene;
        if (scene != null) {
            // Does nothing when no scene is linked.
            scene.removeChild(this);
        }
    }

    private final void applyState(Scene scene) {
        // The entity's alpha reaches the scene only under ALPHA blending; every other mode draws
        // at full alpha 1.0.
        if (this.blendMode == BlendMode.ALPHA) {
            scene.getCache().getFilterParams().setAlpha(this.alpha);
        } else {
            scene.getCache().getFilterParams().setAlpha(1.0f);
        }
        scene.getCache().getFilterParams().setTextureTransform(getTextureMatrix());
        scene.getCache().getFilterParams().setPositionTransform(getCombinedMatrix());
        scene.getCache().setTextureId(getTextureId());
    }

    public final void draw(OffscreenTarget canvas, boolean redraw) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // Without a scene, nothing is handed to the canvas.
        if (this.scene == null) {
            return;
        }
        final class DrawAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                drawEntity();
                return Unit.INSTANCE;
            }

            public final void drawEntity() {
                SpriteEntity entity = SpriteEntity.this;
                // The scene is read again when the function runs, so if it was unlinked before
                // then, a NullPointerException follows.
                Scene scene = entity.getScene();
                if (scene == null) {
                    Intrinsics.throwNpe();
                }
                SpriteEntity.applyScene(entity, scene);
            }

            DrawAction() {
                super(0);
            }
        }
        canvas.render(redraw, new DrawAction());
    }

    public final void invalidateCache() {
        // Only the combined matrix is dropped; the projection and texture matrix caches stay.
        this.cachedTransformMatrix = null;
    }

    private final void translateBy(Point2D delta) {
        // Keeps the four linear terms and adds delta to the translation, going through
        // setTransform so the combined cache is cleared.
        Object factory = Matrix2D.factory;
        float m00 = getTransform().getM00();
        float m10 = getTransform().getM10();
        float m01 = getTransform().getM01();
        float m11 = getTransform().getM11();
        float tx = getTransform().getTx();
        float newTx = delta.getX() + tx;
        setTransform(new Matrix2D(m00, m10, m01, m11, newTx, getTransform().getTy() + delta.getY()));
    }

    public final void release() {
        // Frees the texture if one was created and unlinks the scene.
        Texture texture = this.texture;
        if (texture != null) {
            texture.release();
        }
        this.scene = null;
    }
}
