/*
 * Composites a frame on the GL thread: a background image or solid color, then each visible child
 * in list order, then optional effects, into the pool's ping-pong targets, and hands the final
 * texture to a RenderQueue. Whichever target is current after a pass is the input to the next, and
 * a pass that blends writes into the other target and makes it current. The child list is guarded
 * by synchronized(this) wherever it is changed and in drawFrame and resize. resize() passes the
 * new size on to the background, the pool and every child's cache.
 */
package brimeren;

import static brimeren.RenderTargetPoolKt.currentTarget;
import static brimeren.RenderTargetPoolKt.firstTarget;
import static brimeren.RenderTargetPoolKt.nextTarget;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class Scene implements RenderTargetOwner {
    private BackgroundImage backgroundImage;
    private BlendFilter blendFilter;
    /**
     * Draw order: later entries are drawn over earlier ones, so the last element is topmost.
     */
    private List<SpriteEntity> children = new ArrayList();
    private final Sprite cache;
    private Matrix2D outputTexture;
    private int height;
    private final RenderTargetPool renderTargets;
    private RenderQueue renderQueue;
    private int width;
    private Renderable[] effects;
    /**
     * Opaque black as an ARGB int; drawFrame splits it into fill(0, 0, 0, 1).
     */
    private int backgroundColor = -16777216;

    public Scene(int width, int height) {
        this.width = width;
        this.height = height;
        this.renderQueue = new RenderQueue();
        this.renderTargets = new RenderTargetPool(width, height);
        this.cache = new PlaneSprite();
    }

    @Override
    public final RenderTargetPool getPool() {
        return this.renderTargets;
    }

    public final Sprite getCache() {
        return this.cache;
    }

    /**
     * Built once from the size at first call; resize() does not clear the cached matrix.
     */
    public final Matrix2D getOutputTexture() {
        if (this.outputTexture == null) {
            this.outputTexture = BufferUtils.INSTANCE.createOrthoMatrix(new Projection(this.width, this.height));
        }
        Matrix2D matrix2D = this.outputTexture;
        if (matrix2D == null) {
            Intrinsics.throwNpe();
        }
        return matrix2D;
    }

    /**
     * Created lazily with MULTIPLY as its initial mode; resize() and release() free it so it is
     * rebuilt on next use.
     */
    public final BlendFilter getBlendFilter() {
        if (this.blendFilter == null) {
            this.blendFilter = new BlendFilter(BlendMode.MULTIPLY);
        }
        BlendFilter blendFilter = this.blendFilter;
        if (blendFilter == null) {
            Intrinsics.throwNpe();
        }
        return blendFilter;
    }

    public final void setBackground(Bitmap bitmap, Orientation orientation, FitConfig fitConfig) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        Intrinsics.checkParameterIsNotNull(orientation, "orientation");
        Intrinsics.checkParameterIsNotNull(fitConfig, "fitConfig");
        // The image is fitted to the scene's size at this moment; resize() later refits it.
        this.backgroundImage = new BackgroundImage(bitmap, orientation, fitConfig, this.width, this.height);
    }

    public final void addChild(final SpriteEntity child) {
        Intrinsics.checkParameterIsNotNull(child, "child");
        synchronized (this) {
            this.children.add(child);
            // The child records its scene, which bringToFront checks later.
            child.setScene(this);
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void removeChild(final SpriteEntity entity) {
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        synchronized (this) {
            int index = this.children.indexOf(entity);
            if (index >= 0) {
                this.children.remove(index);
            }
            // removeScene runs even when the entity was not in the list.
            entity.removeScene(this);
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void bringToFront(final SpriteEntity child) {
        Intrinsics.checkParameterIsNotNull(child, "child");
        synchronized (this) {
            // Only a child whose scene is this one and that was actually in the list moves to the
            // end, making it topmost.
            if (Intrinsics.areEqual(child.getScene(), (Scene) this) && this.children.remove(child)) {
                this.children.add(child);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    // Children are searched from the topmost (last added) downwards.
    public final SpriteEntity findChildAt(Point2D point) {
        Intrinsics.checkParameterIsNotNull(point, "point");
        Iterator it = CollectionsKt.reversed((Iterable) this.children).iterator();
        while (it.hasNext()) {
            SpriteEntity sprite = (SpriteEntity) it.next();
            if (sprite.containsPoint(point)) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * A child containing both points wins, topmost first; otherwise the topmost child under their
     * midpoint, or null.
     */
    public final SpriteEntity findChildBetween(Point2D point1, Point2D point2) {
        Intrinsics.checkParameterIsNotNull(point1, "point1");
        Intrinsics.checkParameterIsNotNull(point2, "point2");
        Iterator it = CollectionsKt.reversed((Iterable) this.children).iterator();
        while (it.hasNext()) {
            SpriteEntity sprite = (SpriteEntity) it.next();
            if (sprite.containsPoint(point1) && sprite.containsPoint(point2)) {
                return sprite;
            }
        }
        return findChildAt(GeometryUtil.midpoint(point1, point2));
    }

    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (this.backgroundImage != null) {
            BackgroundImage backgroundImage = this.backgroundImage;
            if (backgroundImage != null) {
                backgroundImage.resize(width, height);
            }
        }
        getPool().resize(width, height);
        if (this.blendFilter != null) {
            this.blendFilter.release();
        }
        this.blendFilter = null;
        // Each child's cache is invalidated so it is redrawn at the new size.
        synchronized (this) {
            Iterable iterable = this.children;
            if (iterable == null) {
                Intrinsics.throwNpe();
            }
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                ((SpriteEntity) it.next()).invalidateCache();
            }
        }
    }

    public final void drawFrame() {
        synchronized (this) {
            // Resetting makes pong current, so every frame starts from the same target.
            getPool().reset();
            if (this.backgroundImage == null) {
                float r = Color.red(this.backgroundColor) / 255.0f;
                float g = Color.green(this.backgroundColor) / 255.0f;
                float b = Color.blue(this.backgroundColor) / 255.0f;
                float a = Color.alpha(this.backgroundColor) / 255.0f;
                // nextTarget switches to ping before filling, so ping is current after this
                // branch.
                nextTarget(this).fill(r, g, b, a);
            } else {
                // With a background, pong stays current and is cleared before the image is drawn
                // on it (dirty true).
                OffscreenTarget target = currentTarget(this);
                if (this.backgroundImage != null) {
                    BackgroundImage backgroundImage = this.backgroundImage;
                    if (backgroundImage == null) {
                        Intrinsics.throwNpe();
                    }
                    backgroundImage.draw(target, true);
                }
            }
            Iterable iterable = this.children;
            if (iterable == null) {
                Intrinsics.throwNpe();
            }
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                SpriteEntity child = (SpriteEntity) it.next();
                // Fully transparent or hidden children are skipped entirely.
                if (child.getAlpha() != 0.0f && !child.isHidden()) {
                    if (child.getBlendMode() == BlendMode.ALPHA) {
                        // Alpha-mode children draw straight onto the current target without
                        // clearing it.
                        child.draw(currentTarget(this), false);
                    } else {
                        // Non-alpha modes are drawn separately and then blended onto the current target.
                        child.draw(firstTarget(this), true);
                        // firstTarget is cleared for each such child, then the blend reads the
                        // current target and firstTarget with the child's alpha and writes into
                        // the other ping-pong target, which becomes current.
                        OffscreenTarget src = currentTarget(this);
                        OffscreenTarget dst = nextTarget(this);
                        getBlendFilter().apply(src.getTexture().getTextureId(), firstTarget(this).getTexture().getTextureId(), child.getAlpha(), dst, true);
                    }
                }
            }
            if (this.effects != null) {
                Renderable[] effects = this.effects;
                if (effects == null) {
                    Intrinsics.throwNpe();
                }
                Renderable[] effectArray = effects;
                // Each effect reads the current texture and renders into the next target, so
                // effects chain in array order.
                for (Renderable element : effectArray) {
                    Renderable.Companion.render$default(element, currentTarget(this).getTexture().getTextureId(), nextTarget(this), false, 4, null);
                }
            }
            // The queue receives whichever texture ended up current after all passes.
            this.renderQueue.update(currentTarget(this).getTexture().getTextureId());
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Children are released and cleared under the lock; the cache, background, queue, targets and
     * filter afterwards without it.
     */
    public final void release() {
        synchronized (this) {
            Object it = Unit.INSTANCE;
            for (SpriteEntity child : this.children) {
                child.release();
            }
            this.children.clear();
        }
        this.cache.release();
        if (this.backgroundImage != null) {
            BackgroundImage backgroundImage = this.backgroundImage;
            if (backgroundImage == null) {
                Intrinsics.throwNpe();
            }
            backgroundImage.release();
        }
        this.backgroundImage = null;
        this.renderQueue.clear();
        getPool().releaseAll();
        if (this.blendFilter != null) {
            BlendFilter blendFilter = this.blendFilter;
            if (blendFilter == null) {
                Intrinsics.throwNpe();
            }
            blendFilter.release();
        }
        this.blendFilter = null;
    }
}
