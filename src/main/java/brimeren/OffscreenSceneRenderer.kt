/*
 * Renders a scene off screen into an Android Bitmap using EGL14 and GLES 2.0. The constructor sets
 * up the display, picks a config and creates a pbuffer surface. The GL context and the
 * OffscreenScene are created on the first render call and then reused. Each render makes the
 * context current, prepares blending, lets the caller draw, reads the pixels back and releases the
 * context before passing the bitmap on. Calling release tears down the context, the surface and
 * the scene.
 */
package brimeren

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import java.nio.IntBuffer

/**
 * A pbuffer surface of the given size with its own GL context (EGL14, as the GL base's
 * OffscreenRenderer): render runs the drawing block on the caller's thread and hands the read-back
 * picture to completion.
 */
class OffscreenSceneRenderer(private val width: Int, private val height: Int) {
    /**
     * Has room for one config. eglChooseConfig writes the first match here, and configs[0] is used
     * for both the surface and the context.
     */
    private val configs = arrayOfNulls<EGLConfig>(1)
    /**
     * Asks for a client version 2 context, matching the GLES20 calls below.
     */
    private val contextAttribs = intArrayOf(
        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
        EGL14.EGL_NONE
    )
    private val display: EGLDisplay?
    private val surface: EGLSurface?

    private var cachedRenderer: OffscreenScene? = null
    private var cachedContext: EGLContext? = null

    init {
        val configSpec = intArrayOf(
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        EGL14.eglInitialize(display, version, 0, version, 1)
        EGL14.eglChooseConfig(display, configSpec, 0, configs, 0, 1, IntArray(1), 0)

        val surfaceAttribs = intArrayOf(
            EGL14.EGL_WIDTH, width,
            EGL14.EGL_HEIGHT, height,
            EGL14.EGL_NONE
        )

        // The pbuffer has exactly the requested width and height, and readBitmap reads back that
        // same area.
        surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0)
    }

    /**
     * Built on first use. render reads it only after makeCurrent, so the scene is first created
     * while this context is current.
     */
    private val renderer get() = cachedRenderer ?: OffscreenScene(width, height).also { cachedRenderer = it }
    /**
     * Created on the first makeCurrent and cached, so every render shares one context and its GL
     * state.
     */
    private val context: EGLContext?
        get() = cachedContext
            ?: EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0)
                .also { cachedContext = it }


    fun render(block: (OffscreenScene) -> Unit, completion: (Bitmap) -> Unit) {
        // Must come first, because the GLES20 calls below act on whichever context is current on
        // this thread.
        makeCurrent()
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Blends with a source factor of one and one minus source alpha, the rule for
        // premultiplied-alpha colors.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD)
        GLES20.glEnable(GLES20.GL_ALPHA_BITS)

        val renderer = renderer
        block(renderer)
        EGL14.eglSwapBuffers(display, surface)
        // Read back before releaseCurrent, while this surface is still current for glReadPixels.
        val bitmap = readBitmap()

        releaseCurrent()
        // Runs with no context current on this thread, so GL work in the callback would not reach
        // this surface.
        completion(bitmap)
    }

    private fun readBitmap(): Bitmap {
        // One Int holds one RGBA pixel of four bytes. For example, 256x128 needs 32768 ints,
        // copied in byte order into the ARGB_8888 bitmap.
        val b = IntBuffer.allocate(width * height)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b)
        val pixels = b.array()
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bmp.copyPixelsFromBuffer(IntBuffer.wrap(pixels))
        return bmp
    }


    private fun makeCurrent() {
        EGL14.eglMakeCurrent(display, surface, surface, context)
    }

    private fun releaseCurrent() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
    }

    /**
     * Clears both caches, so a later access to context or renderer would create fresh ones.
     */
    fun release() {
        EGL14.eglDestroyContext(display, context)
        EGL14.eglDestroySurface(display, surface)
        cachedRenderer?.release()
        cachedRenderer = null
        cachedContext = null
    }
}
