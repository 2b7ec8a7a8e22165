package brimeren;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one bitmap through a filter, either on a GLSurfaceView or on an OffscreenRenderer's
 * pbuffer. Everything that touches GL is queued and runs on the next onDrawFrame, so the setters
 * may be called from any thread.
 */
public class BitmapFilterRenderer implements GLSurfaceView.Renderer {
    /**
     * CENTER_INSIDE shows the whole image with bars; CENTER_CROP fills the output and crops the
     * longer side.
     */
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    /**
     * Bitmap rows run top down while GL textures start at the bottom, so the image texture is
     * sampled with t flipped.
     */
    static final float[] TEXTURE_FLIPPED = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private BaseFilter filter;
    private int imageTexture = BaseFilter.NO_TEXTURE;
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private int outputWidth;
    private int outputHeight;
    private int imageWidth;
    private int imageHeight;
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    public BitmapFilterRenderer(BaseFilter filter) {
        this.filter = filter;
        cubeBuffer = FilterGroup.asBuffer(FilterGroup.CUBE);
        textureBuffer = FilterGroup.asBuffer(TEXTURE_FLIPPED);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filter.ifNeedInit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        BaseFilter.runAll(runOnDraw);
        filter.draw(imageTexture, cubeBuffer, textureBuffer);
    }

    public BaseFilter getFilter() {
        return filter;
    }

    /**
     * The old filter's program is deleted on the GL thread before the new one is built.
     */
    public void setFilter(final BaseFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                BaseFilter oldFilter = BitmapFilterRenderer.this.filter;
                BitmapFilterRenderer.this.filter = filter;
                if (oldFilter != null && oldFilter != filter) {
                    oldFilter.destroy();
                }
                BitmapFilterRenderer.this.filter.ifNeedInit();
                GLES20.glUseProgram(BitmapFilterRenderer.this.filter.getProgram());
                BitmapFilterRenderer.this.filter.onOutputSizeChanged(outputWidth, outputHeight);
            }
        });
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Uploads the bitmap as the image texture on the next frame. With recycle the bitmap is
     * recycled once uploaded, so the caller must not use it afterwards.
     */
    public void setImageBitmap(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                imageTexture = loadTexture(bitmap, imageTexture);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                if (recycle) {
                    bitmap.recycle();
                }
                adjustImageScaling();
            }
        });
    }

    /**
     * Deletes the image texture on the next frame. The renderer takes a new image afterwards.
     */
    public void release() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (imageTexture != BaseFilter.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
                    imageTexture = BaseFilter.NO_TEXTURE;
                }
            }
        });
    }

    protected int getOutputWidth() {
        return outputWidth;
    }

    protected int getOutputHeight() {
        return outputHeight;
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    /**
     * Fits the image to the output. For a 400x300 image on a 300x300 output, CENTER_INSIDE
     * shrinks the quad's height to 0.75, and CENTER_CROP keeps the quad and samples s from
     * 0.125 to 0.875.
     */
    private void adjustImageScaling() {
        float[] cube = FilterGroup.CUBE.clone();
        float[] texture = TEXTURE_FLIPPED.clone();
        if (outputWidth > 0 && outputHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            float ratio = scaleType == ScaleType.CENTER_CROP
                    ? Math.max((float) outputWidth / imageWidth, (float) outputHeight / imageHeight)
                    : Math.min((float) outputWidth / imageWidth, (float) outputHeight / imageHeight);
            float ratioWidth = Math.round(imageWidth * ratio) / (float) outputWidth;
            float ratioHeight = Math.round(imageHeight * ratio) / (float) outputHeight;
            if (scaleType == ScaleType.CENTER_CROP) {
                float distHorizontal = (1 - 1 / ratioWidth) / 2;
                float distVertical = (1 - 1 / ratioHeight) / 2;
                for (int i = 0; i < texture.length; i += 2) {
                    texture[i] = addDistance(texture[i], distHorizontal);
                    texture[i + 1] = addDistance(texture[i + 1], distVertical);
                }
            } else {
                for (int i = 0; i < cube.length; i += 2) {
                    cube[i] = cube[i] * ratioWidth;
                    cube[i + 1] = cube[i + 1] * ratioHeight;
                }
            }
        }
        cubeBuffer.clear();
        cubeBuffer.put(cube).position(0);
        textureBuffer.clear();
        textureBuffer.put(texture).position(0);
    }

    private static float addDistance(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    /**
     * Reuses usedTexture when one is given, so a new image of any size replaces the old one in
     * place.
     */
    static int loadTexture(Bitmap bitmap, int usedTexture) {
        int[] textures = new int[1];
        if (usedTexture == BaseFilter.NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            textures[0] = usedTexture;
        }
        return textures[0];
    }
}
