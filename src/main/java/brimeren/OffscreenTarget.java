/*
 * Owns one offscreen framebuffer whose color goes to an RGBA texture and whose depth goes to a
 * 16-bit renderbuffer, all sized width by height. The constructor allocates the GL objects at
 * once, so it must run where a GL context is current. render() and fill() bind the framebuffer,
 * set premultiplied-alpha blending, draw or clear, then rebind the default framebuffer.
 * getTexture() exposes the color texture as input for later passes, and release() deletes all
 * three GL objects.
 */
package brimeren;

import android.opengl.GLES20;

import com.pribetix.coregraphics.CoreGraphics;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OffscreenTarget {
    private int height;
    private int index;
    /**
     * One-element arrays because the glGen* and glDelete* calls write and read ids through arrays.
     */
    private final int[] framebufferIds;
    private final int[] renderbufferIds;
    private Texture texture;
    private final int[] textureIds;
    private int width;

    public final void setIndex(int i) {
        this.index = i;
    }

    public OffscreenTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.framebufferIds = new int[1];
        this.textureIds = new int[1];
        this.renderbufferIds = new int[1];
        allocate();
    }

    public final int getFramebufferId() {
        return this.framebufferIds[0];
    }

    public final int getTextureId() {
        return this.textureIds[0];
    }

    public final int getRenderbufferId() {
        return this.renderbufferIds[0];
    }

    /**
     * The color texture is wrapped lazily with an upright spec; release() clears the wrapper so a
     * new one is made on the next call.
     */
    public final Texture getTexture() {
        if (this.texture == null) {
            this.texture = new Texture(getTextureId(), new TextureSpec(this.width, this.height, Orientation.UP));
        }
        Texture texture = this.texture;
        if (texture == null) {
            Intrinsics.throwNpe();
        }
        return texture;
    }

    public final void render(boolean durty, Function0<Unit> draw) {
        Intrinsics.checkParameterIsNotNull(draw, "draw");
        // 3042 is GL_BLEND, and factors 1 and 771 (GL_ONE, GL_ONE_MINUS_SRC_ALPHA) composite
        // premultiplied colors over what the target already holds.
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glBindFramebuffer(36160, getFramebufferId());
        // When durty is false the previous contents stay and draw() blends onto them; 16640 clears
        // the color and depth buffers together.
        if (durty) {
            GLES20.glColorMask(true, true, true, true);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(16640);
        }
        // The viewport must match this target rather than the screen, or draw() would cover the
        // wrong area.
        GLES20.glViewport(0, 0, this.width, this.height);
        draw.invoke();
        // Unbinding afterwards sends later drawing to the default framebuffer.
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * Same setup as render() but only clears to the given color, so fill(0, 0, 0, 1) leaves the
     * whole target opaque black.
     */
    public final void fill(float r, float g, float b, float a) {
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glBindFramebuffer(36160, getFramebufferId());
        GLES20.glColorMask(true, true, true, true);
        GLES20.glClearColor(r, g, b, a);
        GLES20.glClear(16640);
        GLES20.glViewport(0, 0, this.width, this.height);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    public final void allocate() {
        int[] maxSize = new int[1];
        // 3379 = GL_MAX_TEXTURE_SIZE
        GLES20.glGetIntegerv(3379, maxSize, 0);
        if (CoreGraphics.Companion.isLoggingEnabled()) {
            android.util.Log.i("info", new StringBuilder().append("max texture size: ").append(maxSize[0]).toString());
        }
        // 34024 = GL_MAX_RENDERBUFFER_SIZE
        GLES20.glGetIntegerv(34024, maxSize, 0);
        if (CoreGraphics.Companion.isLoggingEnabled()) {
            android.util.Log.i("info", new StringBuilder().append("max renderbuffer size: ").append(maxSize[0]).toString());
        }
        // The second query overwrote maxSize, so the bound checked is the renderbuffer limit;
        // throwing here happens before any GL object is generated.
        if (this.width > maxSize[0] || this.height > maxSize[0]) {
            throw new IllegalArgumentException(new StringBuilder().append("GL_MAX_RENDERBUFFER_SIZE ").append(maxSize[0]).toString());
        }
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glBindRenderbuffer(36161, getRenderbufferId());
        // 33189 is GL_DEPTH_COMPONENT16, the storage for the depth attachment.
        GLES20.glRenderbufferStorage(36161, 33189, this.width, this.height);
        GLES20.glBindRenderbuffer(36161, 0);
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindTexture(3553, getTextureId());
        // Null data allocates RGBA unsigned-byte storage without uploading pixels, so its contents
        // are undefined until cleared or drawn.
        GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, null);
        // Nearest filtering when shrinking, linear when enlarging, and clamp-to-edge wrapping on
        // both axes.
        GLES20.glTexParameterf(3553, 10241, 9728.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        GLES20.glBindFramebuffer(36160, getFramebufferId());
        // The texture becomes color attachment 0 and the renderbuffer the depth attachment
        // (36096).
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, getTextureId(), 0);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, getRenderbufferId());
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * RenderTargetPool.releaseAll() drops its reference right after calling this, and a later
     * getter builds a new target.
     */
    public final void release() {
        GLES20.glDeleteTextures(1, this.textureIds, 0);
        GLES20.glDeleteRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
        this.texture = null;
    }
}
