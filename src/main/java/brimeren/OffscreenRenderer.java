package brimeren;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

/**
 * An EGL pbuffer of a fixed size that a GLSurfaceView.Renderer draws into off screen. The context
 * is made current on the constructing thread, so setRenderer, capture and release must all run on
 * that same thread. The renderer gets no GL10 or config object; GLES 2 renderers use neither.
 */
public class OffscreenRenderer {
    private final int width;
    private final int height;
    private final EGLDisplay display;
    private final EGLContext context;
    private final EGLSurface surface;
    private GLSurfaceView.Renderer renderer;

    public OffscreenRenderer(int width, int height) {
        this.width = width;
        this.height = height;

        int[] version = new int[2];
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig config = chooseConfig();
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        };
        surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /**
     * Creates the renderer's GL objects on this pbuffer and gives it the pbuffer's size.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    /**
     * Draws one frame and reads it back. The frame is drawn twice because the first draw also runs
     * the renderer's queued uploads. Returns null without a renderer.
     */
    public Bitmap capture() {
        if (renderer == null) {
            return null;
        }
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        return readPixels(0, 0, width, height);
    }

    /**
     * Reads a rectangle of the current framebuffer into a bitmap, top row first. GL rows start at
     * the bottom, so the rows are flipped and the RGBA bytes turned into ARGB ints.
     */
    public static Bitmap readPixels(int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        IntBuffer buffer = IntBuffer.wrap(pixels);
        buffer.position(0);
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] flipped = new int[width * height];
        for (int row = 0; row < height; row++) {
            int source = row * width;
            int target = (height - row - 1) * width;
            for (int col = 0; col < width; col++) {
                int rgba = pixels[source + col];
                // Little-endian reads give 0xAABBGGRR: swap red and blue into 0xAARRGGBB.
                flipped[target + col] = (rgba & 0xff00ff00) | ((rgba & 0x00ff0000) >> 16) | ((rgba & 0x000000ff) << 16);
            }
        }
        return Bitmap.createBitmap(flipped, width, height, Bitmap.Config.ARGB_8888);
    }

    public void release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }

    /**
     * An RGBA 8888 config that can render with GLES 2 into a pbuffer. Returns null when the
     * display offers none.
     */
    private EGLConfig chooseConfig() {
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        int[] numConfig = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, attribList, 0, configs, 0, 1, numConfig, 0);
        return configs[0];
    }
}
