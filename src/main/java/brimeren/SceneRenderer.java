/*
 * Drives a Scene from a GLSurfaceView's GL thread and lets other threads hand it work. Callers add
 * Runnables to two locked queues; each onDrawFrame runs every pending task, draws the scene, then
 * runs every post-draw task, so queued GL work happens on the GL thread at a fixed point in the
 * frame. The scene is created lazily at the last known viewport size, and onSurfaceChanged resizes
 * it. readPixels uses the post-draw queue to capture the finished frame into a Bitmap.
 */
package brimeren;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.pribetix.coregraphics.CoreGraphics;

import java.nio.ByteBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SceneRenderer implements GLSurfaceView.Renderer {
    private Scene scene;
    /**
     * Run before drawing; guarded by locking the list itself.
     */
    private LinkedList<Runnable> pendingTasks = new LinkedList();
    /**
     * Run after drawing, for work such as readPixels that needs the finished frame.
     */
    private LinkedList<Runnable> postDrawTasks = new LinkedList();
    private int viewportWidth;
    private int viewportHeight;

    /**
     * Uses the viewport size known at first call, which is 0 by 0 before onSurfaceChanged.
     */
    public final Scene getScene() {
        if (this.scene == null) {
            this.scene = new Scene(this.viewportWidth, this.viewportHeight);
        }
        Scene scene = this.scene;
        if (scene == null) {
            Intrinsics.throwNpe();
        }
        return scene;
    }

    /**
     * Default-argument form: bits 2, 4 and 8 of mask substitute Orientation.UP, FitConfig.DEFAULT
     * and no callback, so mask 6 keeps only the given callback.
     */
    public static void loadBitmap$default(SceneRenderer renderer, Bitmap bitmap, Orientation orientation, FitConfig fitConfig, Function0 onSetup, int mask, Object marker) {
        renderer.loadBitmap(bitmap, (mask & 2) != 0 ? Orientation.UP : orientation, (mask & 4) != 0 ? FitConfig.DEFAULT : fitConfig, (mask & 8) != 0 ? (Function0) null : onSetup);
    }

    public final void loadBitmap(Bitmap bitmap, Orientation orientation, FitConfig fitConfig, Function0<Unit> onSetup) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        Intrinsics.checkParameterIsNotNull(orientation, "orientation");
        Intrinsics.checkParameterIsNotNull(fitConfig, "fitConfig");
        // Deferred so the background is built on the GL thread at the start of the next frame;
        // onSetup then runs there too.
        queueTask(new Runnable() {
            @Override
            public final void run() {
                SceneRenderer.this.getScene().setBackground(bitmap, orientation, fitConfig);
                if (onSetup != null) {
                    onSetup.invoke();
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Intrinsics.checkParameterIsNotNull(gl, "gl");
        Intrinsics.checkParameterIsNotNull(config, "config");
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        BufferUtils.INSTANCE.getMaxTextureSize();
        if (CoreGraphics.Companion.isLoggingEnabled()) {
            android.util.Log.i("info", new StringBuilder().append("maxTextureSize: ").append(BufferUtils.INSTANCE.getMaxTextureSize()).toString());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Intrinsics.checkParameterIsNotNull(gl, "gl");
        GLES20.glViewport(0, 0, width, height);
        this.viewportWidth = width;
        this.viewportHeight = height;
        // Also creates the scene here if it did not exist yet.
        getScene().resize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Intrinsics.checkParameterIsNotNull(gl, "gl");
        GLES20.glClear(16640);
        // Premultiplied-alpha blending with 32774 (GL_FUNC_ADD), the same factors OffscreenTarget
        // uses.
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glBlendEquation(32774);
        // Pending tasks run first so background changes queued since the last frame show in this
        // one.
        runPendingTasks();
        // No scene exists until getScene() has been called, for example by onSurfaceChanged or a
        // loadBitmap task.
        if (this.scene != null) {
            Scene scene = this.scene;
            if (scene == null) {
                Intrinsics.throwNpe();
            }
            scene.drawFrame();
        }
        runPostDrawTasks();
    }

    public final void readPixels(Function1<? super Bitmap, Unit> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        queuePostDraw(new Runnable() {
            @Override
            public final void run() {
                // Four bytes per RGBA pixel, so a 1080 by 1920 viewport needs 8,294,400 bytes.
                final ByteBuffer buffer = ByteBuffer.allocate(SceneRenderer.this.viewportWidth * SceneRenderer.this.viewportHeight * 4);
                // Reads from whatever framebuffer is bound once drawing is done, as 6408 (GL_RGBA)
                // unsigned bytes.
                GLES20.glReadPixels(0, 0, SceneRenderer.this.viewportWidth, SceneRenderer.this.viewportHeight, 6408, 5121, buffer);
                final Bitmap bitmap = Bitmap.createBitmap(SceneRenderer.this.viewportWidth, SceneRenderer.this.viewportHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                // completion runs on the GL thread.
                completion.invoke(bitmap);
            }
        });
    }

    private final void runPendingTasks() {
        Runnable task;
        // Polls until empty, so tasks added while the loop runs are also run this frame.
        while ((task = pollTask(this.pendingTasks)) != null) {
            task.run();
        }
    }

    /**
     * Locks the same list that queueTask or queuePostDraw locks; null means the list is empty.
     */
    private static Runnable pollTask(LinkedList<Runnable> tasks) {
        synchronized (tasks) {
            return tasks.pollFirst();
        }
    }

    private final void runPostDrawTasks() {
        Runnable task;
        while ((task = pollTask(this.postDrawTasks)) != null) {
            task.run();
        }
    }

    public final void queueTask(Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        synchronized (this.pendingTasks) {
            this.pendingTasks.addLast(runnable);
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void queuePostDraw(Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        synchronized (this.postDrawTasks) {
            this.postDrawTasks.addLast(runnable);
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Dropping the scene means the next getScene() builds a fresh one.
     */
    public final void release() {
        this.pendingTasks.clear();
        this.postDrawTasks.clear();
        if (this.scene != null) {
            Scene scene = this.scene;
            if (scene == null) {
                Intrinsics.throwNpe();
            }
            scene.release();
        }
        this.scene = null;
    }
}
