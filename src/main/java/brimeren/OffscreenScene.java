package brimeren;

import android.opengl.GLES20;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The drawing side of OffscreenSceneRenderer: a pool of render targets of the output's size. Queued
 * work draws into the targets; the current target is then shown on the output surface, where
 * OffscreenSceneRenderer reads it back.
 */
public final class OffscreenScene implements RenderTargetOwner {
    private final int width;
    private final int height;
    private final RenderTargetPool pool;
    private Sprite screen;

    public OffscreenScene(int width, int height) {
        this.width = width;
        this.height = height;
        this.pool = new RenderTargetPool(width, height);
    }

    @Override
    public RenderTargetPool getPool() {
        return pool;
    }

    /**
     * Maps output pixels (0..width, 0..height, row 0 first) to GL's -1..1, so that a read-back
     * bitmap comes out upright.
     */
    public final Matrix2D getScreenTransform() {
        return Matrix2D.factory.scaling(2f / width, 2f / height).multiply(Matrix2D.factory.translation(-1f, -1f));
    }

    /**
     * Runs the drawing work at once, on the caller's thread (which holds the GL context), then
     * shows the current target on the output surface.
     */
    public final void queue(Function0<Unit> work) {
        work.invoke();
        if (screen == null) {
            screen = new Sprite("screen", new ImageFilter(null, null, null, 7, null), new PlaneGeometry(1, 1));
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        screen.drawWith(RenderTargetPoolKt.currentTarget(this).getTexture().getId());
    }

    public final void release() {
        pool.releaseAll();
        if (screen != null) {
            screen.release();
            screen = null;
        }
    }
}
