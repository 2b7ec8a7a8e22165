package brimeren;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A GL texture: either uploaded from a bitmap (and deleted by release), or the colour texture of
 * a render target, which the target owns.
 */
public final class Texture {
    private final int[] ids = new int[1];
    private final TextureSpec spec;
    private final boolean owned;

    /** Uploads the bitmap with linear filtering and clamped edges. */
    public Texture(Bitmap bitmap) {
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        spec = new TextureSpec(bitmap.getWidth(), bitmap.getHeight(), Orientation.UP);
        owned = true;
    }

    /** Wraps a texture that something else created and deletes. */
    public Texture(int id, TextureSpec spec) {
        ids[0] = id;
        this.spec = spec;
        owned = false;
    }

    public final int getId() {
        return ids[0];
    }

    public final TextureSpec getSpec() {
        return spec;
    }

    public final Projection getProjection() {
        return new Projection(spec.getWidth(), spec.getHeight());
    }

    public final void release() {
        if (owned && ids[0] != 0) {
            GLES20.glDeleteTextures(1, ids, 0);
            ids[0] = 0;
        }
    }
}
