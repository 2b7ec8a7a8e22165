/*
 * Draws a three-input blend onto an offscreen target: a caller-supplied layer texture plus
 * textures built from a source bitmap and a reference bitmap, each sampled through its own
 * orientation transform. Bitmaps are kept as given and turned into textures only when first
 * needed, and replacing a bitmap releases the texture made from the old one. render checks that
 * both textures can be obtained. drawWith then loads the three texture handles and three
 * transforms into the shader and hands the target a callback that calls the shared QuadRenderer's
 * draw with that shader. release frees the shader and clears all cached textures and transforms.
 */
package brimeren;

import android.graphics.Bitmap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public class BlendLayer implements Renderable{
    public static final Companion companion = new Companion(null);
    /**
     * One QuadRenderer shared by every BlendLayer instance and subclass; the draw callback reaches
     * it through Companion.getPool.
     */
    private static final QuadRenderer pool = new QuadRenderer();
    /**
     * modeL is changed by setMode, while modeA and modeB are set only in the constructor, so their
     * transforms are built from Orientation.UP.
     */
    private Orientation modeL, modeA, modeB;
    /**
     * Cached transforms, null until the matching getter builds them; setMode clears transformL so
     * the next read rebuilds it from the new mode.
     */
    private Matrix2D transformL, transformA, transformB;

    public static final QuadRenderer getPool() {
        return pool;
    }

    public final ThreeInputShader getShader() {
        return this.shader;
    }

    /**
     * The old texture is released before its reference is dropped, so swapping bitmaps does not
     * leave it allocated. Passing null clears the source, after which render draws nothing.
     */
    public final void setSourceBitmap(Bitmap value) {
        this.sourceBitmap = value;
        Texture texture = this.sourceTexture;
        if (texture != null) {
            texture.release();  // 이전 텍스처 해제
        }

        // 텍스처는 getSourceTexture()에서 필요할 때 다시 만든다.
        this.sourceTexture = (Texture)null;
    }

    /**
     * Same rule as setSourceBitmap, applied to the reference image and its texture.
     */
    public final void setRefBitmap(Bitmap value) {
        this.refBitmap = value;
        Texture texture = this.refTexture;
        if (texture != null) {
            texture.release();
        }

        this.refTexture = (Texture)null;
    }

    /**
     * The setters run while both texture fields are still null, so nothing is released here. No
     * texture is built until render or a texture getter asks for one.
     */
    public BlendLayer(ThreeInputShader shader, Bitmap sourceBitmap, Bitmap refBitmap) {
        Intrinsics.checkParameterIsNotNull(shader, "shader");
        this.modeL = Orientation.UP;
        this.modeA = Orientation.UP;
        this.modeB = Orientation.UP;  // 이미지 회전 방향

        this.shader = shader;
        this.setSourceBitmap(sourceBitmap);
        this.setRefBitmap(refBitmap);
        this.setMode(Orientation.UP);
    }

    public final void setMode(Orientation value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.modeL = value;
        this.transformL = (Matrix2D)null;
    }

    /**
     * Returns the cached transform, building it from modeL through BufferUtils.forOrientation only
     * when the cache is null.
     */
    public final Matrix2D getTransformL() {
        if (this.transformL == null) {
            this.transformL = BufferUtils.INSTANCE.forOrientation(this.modeL, false);
        }

        Matrix2D transform = this.transformL;
        if (transform == null) {
            Intrinsics.throwNpe();
        }

        return transform;
    }

    /**
     * Same lazy cache as getTransformL, built from modeA.
     */
    public final Matrix2D getTransformA() {
        if (this.transformA == null) {
            this.transformA = BufferUtils.INSTANCE.forOrientation(this.modeA, false);
        }

        Matrix2D transform = this.transformA;
        if (transform == null) {
            Intrinsics.throwNpe();
        }

        return transform;
    }

    public final Matrix2D getTransformB() {
        if (this.transformB == null) {
            this.transformB = BufferUtils.INSTANCE.forOrientation(this.modeB, false);
        }

        Matrix2D transform = this.transformB;
        if (transform == null) {
            Intrinsics.throwNpe();
        }

        return transform;
    }

    /**
     * Returns null while no source bitmap is set. Otherwise the Texture is built from the bitmap
     * once and reused until setSourceBitmap or release clears it.
     */
    public final Texture getSourceTexture() {
        if (this.sourceTexture == null) {
            if (this.sourceBitmap == null) {
                return null;
            }

            Bitmap bitmap = this.sourceBitmap;
            if (bitmap == null) {
                Intrinsics.throwNpe();
            }

            Bitmap it = bitmap;
            this.sourceTexture = new Texture(it);
        }

        Texture texture = this.sourceTexture;
        if (texture == null) {
            Intrinsics.throwNpe();
        }

        return texture;
    }

    /**
     * Mirrors getSourceTexture for refBitmap and refTexture.
     */
    public final Texture getRefTexture() {
        if (this.refTexture == null) {
            if (this.refBitmap == null) {
                return null;
            }

            Bitmap bitmap = this.refBitmap;
            if (bitmap == null) {
                Intrinsics.throwNpe();
            }

            Bitmap it = bitmap;
            this.refTexture = new Texture(it);
        }

        Texture texture = this.refTexture;
        if (texture == null) {
            Intrinsics.throwNpe();
        }

        return texture;
    }

    /**
     * Draws only when both a source and a reference texture can be obtained. The first check also
     * builds them, so the later getter calls return the cached textures. layer and copyDown pass
     * straight through to drawWith.
     */
    @Override
    public void render(int layer, OffscreenTarget canvas, boolean copyDown) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        if (this.getSourceTexture() != null && this.getRefTexture() != null) {
            Texture source = this.getSourceTexture();
            if (source == null) {
                Intrinsics.throwNpe();
            }
            int sourceHandle = source.getId();

            Texture ref = this.getRefTexture();
            if (ref == null) {
                Intrinsics.throwNpe();
            }
            this.drawWith(layer, sourceHandle, ref.getId(), canvas, copyDown);
        }
    }

    /**
     * The layer handle goes to the shader's first texture, the foreground handle to the second and
     * the background handle to the third, paired with getTransformL, getTransformA and
     * getTransformB in that order. All shader state is set before canvas.render runs the callback,
     * so the callback only has to draw.
     */
    public final void drawWith(int layer, int textureFgHandle, int textureBgHandle, OffscreenTarget canvas, boolean copyDown) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        // 셰이더에 텍스처 핸들과 텍스처 변환 행렬을 설정

        this.shader.setTexture(layer);
        this.shader.setTexture2(textureFgHandle);
        this.shader.setTexture3(textureBgHandle);
        this.shader.setTextureTransform(this.getTransformL());
        this.shader.setTextureTransform2(this.getTransformA());
        this.shader.setTextureTransform3(this.getTransformB());

        // 실제 그리기는 OffscreenTarget이 콜백을 통해 수행한다.
        final class DrawCallback extends Lambda implements Function0 {
            DrawCallback() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.drawShader();
                return Unit.INSTANCE;
            }

            public final void drawShader() {
                // Reads the shared pool and this layer's shader at the moment the target invokes
                // the callback.
                BlendLayer.companion.getPool().draw(BlendLayer.this.getShader());
            }
        }
        // copyDown is only forwarded; what it does is decided by OffscreenTarget.render.
        canvas.render(copyDown, (Function0)(new DrawCallback()));
    }

    /**
     * The shader is released first. The setter calls then release any built textures, and the
     * later assignments clear the transform and texture caches. Afterwards both texture getters
     * return null, so render draws nothing until new bitmaps are set.
     */
    public final void release() {
        this.shader.release();
        Bitmap bitmap = (Bitmap)null;
        this.setSourceBitmap(bitmap);
        this.setRefBitmap(bitmap);
        Matrix2D transform = (Matrix2D)null;
        this.transformL = transform;
        this.transformA = transform;
        this.transformB = transform;
        Texture texture = (Texture)null;
        this.sourceTexture = texture;
        this.refTexture = texture;
    }

    private Bitmap sourceBitmap;
    private Bitmap refBitmap;
    private Texture sourceTexture;
    private Texture refTexture;

    private ThreeInputShader shader;

    public static final class Companion {
        private Companion() {
            // 외부에서 Companion 객체를 직접 만들지 못하도록 비공개
        }

        public final QuadRenderer getPool() {
            return BlendLayer.getPool();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
