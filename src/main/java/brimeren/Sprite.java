/*
 * Pairs a named FilterParams shader with mesh geometry and an optional bitmap, and draws the
 * geometry through that shader either directly or inside an OffscreenTarget's render call. The
 * texture is built from the bitmap only when first requested and is dropped again by release.
 * Construction creates GeometryBuffers, so it needs a current GL context.
 */
package brimeren;

import android.graphics.Bitmap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public class Sprite {
    private Bitmap bitmap;
    private final GeometryBuffers geometryBuffers;
    private String name;
    private FilterParams shader;
    private Texture texture;

    public final FilterParams getShader() {
        return this.shader;
    }

    public final void setShader(FilterParams filterParams) {
        Intrinsics.checkParameterIsNotNull(filterParams, "<set-?>");
        this.shader = filterParams;
    }

    public final GeometryBuffers getGeometryBuffers() {
        return this.geometryBuffers;
    }

    public final Mesh getGeometry() {
        return this.geometryBuffers.getGeometry();
    }

    /**
     * Returns null while there is no bitmap, which makes draw do nothing. Otherwise the first call
     * wraps the bitmap in a Texture and later calls return that same one.
     */
    public final Texture getTexture() {
        if (this.texture == null) {
            Bitmap bitmap = this.bitmap;
            if (bitmap == null) {
                return null;
            }
            if (bitmap == null) {
                Intrinsics.throwNpe();
            }
            this.texture = new Texture(bitmap);
        }
        Texture texture = this.texture;
        if (texture == null) {
            Intrinsics.throwNpe();
        }
        return texture;
    }

    public Sprite(String name, FilterParams shader, Mesh geometry) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(shader, "shader");
        Intrinsics.checkParameterIsNotNull(geometry, "geometry");
        this.name = name;
        this.shader = shader;
        this.geometryBuffers = new GeometryBuffers(geometry);
    }

    public Sprite(String name, Bitmap bitmap, FilterParams shader, Mesh geometry) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(shader, "shader");
        Intrinsics.checkParameterIsNotNull(geometry, "geometry");
        this.name = name;
        this.bitmap = bitmap;
        this.shader = shader;
        this.geometryBuffers = new GeometryBuffers(geometry);
    }

    /**
     * The shader must also be a MeshShader, or the cast throws ClassCastException. The blend mode
     * is set and the parameters applied before the geometry draw so that the draw uses them.
     */
    public final void drawWith(int blendMode) {
        this.shader.setBlendMode(blendMode);
        this.shader.apply();
        this.geometryBuffers.draw((MeshShader) this.shader);
    }

    public final void draw(OffscreenTarget canvas, boolean redraw) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        if (getTexture() != null) {
            Texture texture = getTexture();
            if (texture == null) {
                Intrinsics.throwNpe();
            }
            drawTexture(texture.getId(), canvas, redraw);
        }
    }

    public final void drawTexture(int textureId, OffscreenTarget canvas, boolean redraw) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // The drawing is packaged as a no-argument function and passed to canvas.render together
        // with the redraw flag; the sprite is drawn only when render invokes it.
        final class RenderAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                drawSprite();
                return Unit.INSTANCE;
            }

            public final void drawSprite() {
                Sprite.this.getShader().setBlendMode(textureId);
                Sprite.this.getShader().apply();
                Sprite.this.getGeometryBuffers().draw((MeshShader) Sprite.this.getShader());
            }

            RenderAction() {
                super(0);
            }
        }
        canvas.render(redraw, new RenderAction());
    }

    /**
     * The shader is released and the texture cleared while the bitmap is kept, so a later
     * getTexture builds a new Texture from it.
     */
    public void release() {
        this.shader.release();
        Texture texture = this.texture;
        if (texture != null) {
            texture.release();
        }
        this.texture = null;
    }
}
