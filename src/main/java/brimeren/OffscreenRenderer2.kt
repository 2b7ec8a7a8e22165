package brimeren

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLSurface

class OffscreenRenderer2(private val width: Int, private val height: Int) {
    private val configs = arrayOfNulls<EGLConfig>(1)
    private val contextAttribs = intArrayOf(
        EGL_CONTEXT_CLIENT_VERSION, 2,
        EGL10.EGL_NONE
    )
    private val egl = EGLContext.getEGL() as EGL10
    private var display = EGL10.EGL_NO_DISPLAY;
    private val surface: EGLSurface

    private var cachedRenderer: GlRenderer? = null
    private var cachedContext: EGLContext? = null

    init {
        val configSpec = intArrayOf(
            EGL10.EGL_NONE
        )

        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        egl.eglInitialize(display, IntArray(2))
        egl.eglChooseConfig(display, configSpec, configs, 1, IntArray(1))

        val surfaceAttribs = intArrayOf(
            EGL10.EGL_WIDTH, width,
            EGL10.EGL_HEIGHT, height,
            EGL10.EGL_NONE
        )

        surface = egl.eglCreatePbufferSurface(display, configs[0], surfaceAttribs)
    }

    private val renderer get() = cachedRenderer ?: GlRenderer(width, height).also { cachedRenderer = it }
    private val context: EGLContext
        get() = cachedContext
            ?: egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, contextAttribs)
                .also { cachedContext = it }


    fun render(block: (GlRenderer) -> Unit, completion: (Bitmap) -> Unit) {
        makeCurrent()
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD)
        GLES20.glEnable(GLES20.GL_ALPHA_BITS)

        val renderer = renderer
        block(renderer)
        egl.eglSwapBuffers(display, surface)
        val bitmap = readBitmap()

        releaseCurrent()
        completion(bitmap)
    }

    private fun readBitmap(): Bitmap {
        val b = IntBuffer.allocate(width * height)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, b)
        val pixels = b.array()
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bmp.copyPixelsFromBuffer(IntBuffer.wrap(pixels))
        return bmp
    }


    private fun makeCurrent() {
        egl.eglMakeCurrent(display, surface, surface, context)
    }

    private fun releaseCurrent() {
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
    }

    fun release() {
        egl.eglDestroyContext(display, context)
        egl.eglDestroySurface(display, surface)
        cachedRenderer?.release()
        cachedRenderer = null
        cachedContext = null
    }

    companion object {
        private const val TAG = "EglBuffer"
        private var EGL_CONTEXT_CLIENT_VERSION = 0x3098

        private var EGL_OPENGL_ES2_BIT = 4
    }
}
