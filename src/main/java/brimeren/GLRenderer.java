package brimeren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.fennomex.camera.lite.model.Size;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.poster.model.EmptyPosterModel;
import com.fennomex.camera.lite.poster.model.PosterModel;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.views.camerapreview.GLView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview: the camera writes into a SurfaceTexture this renderer creates, and
 * each frame goes through brightness, the beauty effect and the chosen filter onto the GLView. A
 * capture reads the next drawn frame back and hands it on as a JPEG, so the photo shows exactly
 * what the preview showed.
 * <p>
 * The GL work runs on the view's GL thread; setters only queue it.
 */
public class GLRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private final GLView view;
    private final TextureHost textureHost;
    private final CapturedPhotoSaver.SaveCallback saveCallback;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> runOnDraw = new ArrayList<>();

    private SurfaceTexture surfaceTexture;
    private int cameraTexture = BaseFilter.NO_TEXTURE;
    private final float[] textureTransform = new float[16];
    private final CameraInputFilter inputFilter = new CameraInputFilter();
    private final BrightnessFilter brightnessFilter = new BrightnessFilter();
    private WatermarkFilter beautyFilter;
    private BaseFilter userFilter;
    private FilterGroup filterGroup;
    private int[] inputFrameBuffer;
    private int[] inputFrameTexture;
    private final FloatBuffer cubeBuffer = FilterGroup.asBuffer(FilterGroup.CUBE);
    private final FloatBuffer textureBuffer = FilterGroup.asBuffer(FilterGroup.TEXTURE_NO_FLIP);

    private int outputWidth;
    private int outputHeight;
    private Size displaySize;
    private BitmapFilterRenderer.ScaleType scaleType = BitmapFilterRenderer.ScaleType.CENTER_CROP;
    private Filter currentFilter = FilterHelper.ORIGINAL;
    private PosterModel poster = EmptyPosterModel.getInstance();
    private ItemProvider pip;
    private boolean started;
    private boolean supportSwipe = true;
    private boolean saveDisabled;
    private boolean saveEnabled;
    private int sourceType = -1;
    private volatile CaptureRequest pendingCapture;
    private volatile boolean busy;

    public GLRenderer(GLView view, TextureHost textureHost, CapturedPhotoSaver.SaveCallback saveCallback, Context context) {
        this.view = view;
        this.textureHost = textureHost;
        this.saveCallback = saveCallback;
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        cameraTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        inputFilter.setCameraTexture(cameraTexture);
        inputFilter.init();
        rebuildFilterGroup();

        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
        }
        final SurfaceTexture texture = new SurfaceTexture(cameraTexture);
        texture.setOnFrameAvailableListener(this);
        surfaceTexture = texture;
        // The camera is opened by the host on the main thread once it has the texture.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                textureHost.setSurfaceTexture(texture);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        createInputFrameBuffer(width, height);
        inputFilter.onOutputSizeChanged(width, height);
        if (filterGroup != null) {
            filterGroup.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        runAll();
        if (surfaceTexture == null) {
            return;
        }
        try {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(textureTransform);
        } catch (RuntimeException e) {
            // The camera released the texture's buffer; the next frame brings a new one.
            return;
        }
        inputFilter.setTextureTransform(textureTransform);
        if (started && inputFrameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFrameBuffer[0]);
            inputFilter.draw(BaseFilter.NO_TEXTURE, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            filterGroup.draw(inputFrameTexture[0], cubeBuffer, textureBuffer);
        }
        CaptureRequest capture = pendingCapture;
        if (capture != null) {
            pendingCapture = null;
            Bitmap frame = OffscreenRenderer.readPixels(0, 0, Math.max(1, outputWidth), Math.max(1, outputHeight));
            handleCapture(capture, frame);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        view.requestRender();
    }

    private void createInputFrameBuffer(int width, int height) {
        if (inputFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, inputFrameBuffer, 0);
            GLES20.glDeleteTextures(1, inputFrameTexture, 0);
        }
        inputFrameBuffer = new int[1];
        inputFrameTexture = new int[1];
        GLES20.glGenFramebuffers(1, inputFrameBuffer, 0);
        GLES20.glGenTextures(1, inputFrameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, inputFrameTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Brightness, beauty when enabled, then the chosen filter. The old group's programs are
     * deleted first; the kept filters build theirs again on init.
     */
    private void rebuildFilterGroup() {
        if (filterGroup != null) {
            filterGroup.destroy();
        }
        List<BaseFilter> filters = new ArrayList<>();
        filters.add(brightnessFilter);
        if (beautyFilter != null) {
            filters.add(beautyFilter);
        }
        userFilter = FilterHelper.createFilter(context, currentFilter);
        filters.add(userFilter);
        filterGroup = new FilterGroup(filters);
        filterGroup.init();
        if (outputWidth > 0 && outputHeight > 0) {
            filterGroup.onOutputSizeChanged(outputWidth, outputHeight);
        }
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
        view.requestRender();
    }

    private void runAll() {
        List<Runnable> tasks;
        synchronized (runOnDraw) {
            tasks = new ArrayList<>(runOnDraw);
            runOnDraw.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void setScaleType(BitmapFilterRenderer.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setSupportSwipe(boolean supportSwipe) {
        this.supportSwipe = supportSwipe;
    }

    /**
     * Where the camera screen was opened from (the mode a saved photo records).
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * While set, captures never save on their own: they always go to the completion page.
     */
    public void setSaveDisabled(boolean saveDisabled) {
        this.saveDisabled = saveDisabled;
    }

    /**
     * While set, a capture is written to a file of its own and the callback gets its path.
     */
    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    /**
     * The camera preview size, which the view's shape follows.
     */
    public void setDisplaySize(Size displaySize) {
        this.displaySize = displaySize;
    }

    public void setPoster(PosterModel poster) {
        this.poster = poster != null ? poster : EmptyPosterModel.getInstance();
    }

    public void setPip(Context context, ItemProvider pip) {
        this.pip = pip;
    }

    /**
     * Frames are drawn from the first one after start; before it the view stays black.
     */
    public void start() {
        started = true;
        view.requestRender();
    }

    public void setFilter(Filter filter) {
        currentFilter = filter != null ? filter : FilterHelper.ORIGINAL;
        refreshFilter();
    }

    /**
     * Builds the filters again, for a camera that has just started or a changed filter.
     */
    public void refreshFilter() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                rebuildFilterGroup();
            }
        });
    }

    public void enableEffect() {
        if (beautyFilter == null) {
            beautyFilter = new WatermarkFilter(context);
            refreshFilter();
        }
    }

    public void disableEffect() {
        if (beautyFilter != null) {
            beautyFilter = null;
            refreshFilter();
        }
    }

    /**
     * Brightness in -0.5..0.5; 0 leaves the image as it is.
     */
    public void setBrightness(float brightness) {
        brightnessFilter.setBrightness(brightness);
        view.requestRender();
    }

    /**
     * Brings brightness back to 0.
     */
    public void resetFilter() {
        setBrightness(0f);
    }

    public boolean hasFilterApplied() {
        return currentFilter != null && currentFilter.id != FilterHelper.ORIGINAL.id;
    }

    public BaseFilter getFilterGroup() {
        return filterGroup;
    }

    /**
     * True from a capture request until its photo has been handed on.
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Reads the next drawn frame. orientation is the clockwise turn that makes it upright, crop
     * the frame to keep (1:1 keeps the centre square), outputUri where the gallery flow writes,
     * front whether the preview was mirrored.
     */
    public void capture(int orientation, CropType crop, Uri outputUri, boolean front, CameraResultCallback callback) {
        busy = true;
        pendingCapture = new CaptureRequest(orientation, crop, outputUri, front, callback);
        view.requestRender();
    }

    /**
     * Stops drawing; the camera texture stays until release.
     */
    public void pause() {
        started = false;
        view.onPause();
    }

    public void release() {
        started = false;
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    private void handleCapture(final CaptureRequest request, final Bitmap frame) {
        Task.callInBackground(new java.util.concurrent.Callable<Void>() {
            @Override
            public Void call() {
                try {
                    deliver(request, toPhoto(request, frame));
                } finally {
                    busy = false;
                }
                return null;
            }
        });
    }

    /**
     * The frame as a photo: the preview mirror undone, cropped, turned upright.
     */
    private Bitmap toPhoto(CaptureRequest request, Bitmap frame) {
        int x = 0;
        int y = 0;
        int width = frame.getWidth();
        int height = frame.getHeight();
        if (request.crop == CropType.CROP_TYPE_1_1) {
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
        }
        Matrix matrix = new Matrix();
        if (request.front) {
            matrix.preScale(-1, 1);
        }
        matrix.postRotate(request.orientation);
        Bitmap photo = Bitmap.createBitmap(frame, x, y, width, height, matrix, true);
        if (photo != frame) {
            frame.recycle();
        }
        return photo;
    }

    private void deliver(final CaptureRequest request, Bitmap photo) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] jpeg = out.toByteArray();
        final int width = photo.getWidth();
        final int height = photo.getHeight();
        photo.recycle();

        if (saveEnabled) {
            final String path = FileUtils.createTempFilePath(context, ".jpg");
            try (FileOutputStream file = new FileOutputStream(path)) {
                file.write(jpeg);
            } catch (IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveCallback.onError(-1);
                    }
                });
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveCallback.onFileSaved(path);
                    if (request.callback != null) {
                        request.callback.onPhotoSaved(path, null, request.orientation, width, height);
                    }
                }
            });
            return;
        }

        boolean autoSave = !saveDisabled && CameraSettings.getInstance().isAutoSave();
        if (autoSave) {
            // The frame is already upright, filtered and unmirrored, so the saver keeps it as is.
            Activity activity = context instanceof Activity ? (Activity) context : null;
            SelectionPresenter presenter = new SelectionPresenter(activity, pip, sourceType);
            presenter.setSelectedIndex(sourceType);
            CapturedPhotoSaver saver = new CapturedPhotoSaver(context, 0, width, height, presenter,
                    CropType.CROP_TYPE_4_3, false, request.outputUri, saveCallback);
            saver.setUseDefaultDir(supportSwipe);
            saver.setFilterId(FilterHelper.ORIGINAL.id);
            saver.setAddWatermark(sourceType != 2 && sourceType != 3 && sourceType != 4);
            saver.save(jpeg);
        } else {
            // The filter is already in the pixels, so the completion page gets the original id.
            PosterRequest posterRequest = new PosterRequest(0, 0, height, width, request.outputUri,
                    request.callback, false, FilterHelper.ORIGINAL.id, CropType.CROP_TYPE_4_3, poster);
            posterRequest.start(jpeg);
        }
    }

    private static final class CaptureRequest {
        final int orientation;
        final CropType crop;
        final Uri outputUri;
        final boolean front;
        final CameraResultCallback callback;

        CaptureRequest(int orientation, CropType crop, Uri outputUri, boolean front, CameraResultCallback callback) {
            this.orientation = orientation;
            this.crop = crop;
            this.outputUri = outputUri;
            this.front = front;
            this.callback = callback;
        }
    }

    /**
     * Adds a brightness in -0.5..0.5 to every channel.
     */
    public static class BrightnessFilter extends BaseFilter {
        private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float brightness;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "  gl_FragColor = vec4(clamp(color.rgb + vec3(brightness), 0.0, 1.0), color.a);\n" +
                "}";

        private int brightnessLocation;
        private float brightness;

        public BrightnessFilter() {
            super("Brightness", null, FRAGMENT_SHADER);
        }

        @Override
        protected void onInit() {
            super.onInit();
            brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        }

        @Override
        protected void onInitialized() {
            super.onInitialized();
            setBrightness(brightness);
        }

        public void setBrightness(float brightness) {
            this.brightness = brightness;
            setFloat(brightnessLocation, brightness);
        }
    }

    /**
     * Draws the camera's external texture through the SurfaceTexture's transform.
     */
    static class CameraInputFilter extends BaseFilter {
        private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform mat4 textureTransform;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  gl_Position = position;\n" +
                "  textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n" +
                "}";
        private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform samplerExternalOES inputImageTexture;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}";

        private int transformLocation;
        private int cameraTexture = NO_TEXTURE;

        CameraInputFilter() {
            super("CameraInput", VERTEX_SHADER, FRAGMENT_SHADER);
        }

        void setCameraTexture(int cameraTexture) {
            this.cameraTexture = cameraTexture;
        }

        void setTextureTransform(float[] transform) {
            setUniformMatrix4f(transformLocation, transform.clone());
        }

        @Override
        protected void onInit() {
            super.onInit();
            transformLocation = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
        }

        @Override
        protected void onPreDraw() {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
            GLES20.glUniform1i(uniformTexture, 0);
        }

        @Override
        protected void onPostDraw() {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }
    }
}
