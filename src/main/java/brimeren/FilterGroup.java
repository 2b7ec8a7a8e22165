package brimeren;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws its filters one after another: each one renders into a framebuffer texture that the next
 * one reads, and the last one draws into whatever framebuffer was bound when the group was drawn.
 * Nested groups are flattened into the merged list, so a group inside a group costs no extra pass.
 */
public class FilterGroup extends BaseFilter {
    /**
     * The full-screen quad and the texture coordinates of a framebuffer texture, whose origin is
     * bottom left like the quad's.
     */
    static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    static final float[] TEXTURE_NO_FLIP = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    protected List<BaseFilter> filters;
    protected List<BaseFilter> mergedFilters;
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;

    /**
     * A null list starts the group empty.
     */
    public FilterGroup(List<BaseFilter> filters) {
        this.filters = filters != null ? filters : new ArrayList<BaseFilter>();
        updateMergedFilters();
        cubeBuffer = asBuffer(CUBE);
        textureBuffer = asBuffer(TEXTURE_NO_FLIP);
    }

    public void addFilter(BaseFilter filter) {
        if (filter == null) {
            return;
        }
        filters.add(filter);
        updateMergedFilters();
    }

    public List<BaseFilter> getFilters() {
        return filters;
    }

    public List<BaseFilter> getMergedFilters() {
        return mergedFilters;
    }

    /**
     * Rebuilds the flat draw order from filters, opening nested groups.
     */
    public void updateMergedFilters() {
        List<BaseFilter> merged = new ArrayList<>();
        for (BaseFilter filter : filters) {
            if (filter instanceof FilterGroup) {
                FilterGroup group = (FilterGroup) filter;
                group.updateMergedFilters();
                merged.addAll(group.getMergedFilters());
            } else {
                merged.add(filter);
            }
        }
        mergedFilters = merged;
    }

    @Override
    protected void onInit() {
        super.onInit();
        for (BaseFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    protected void onDestroy() {
        destroyFrameBuffers();
        for (BaseFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (frameBuffers != null) {
            destroyFrameBuffers();
        }
        for (BaseFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        int count = mergedFilters.size() - 1;
        if (count <= 0) {
            return;
        }
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * The first pass takes the caller's texture coordinates (where scaling and flipping were
     * applied) and the last pass the caller's quad, so the group places the image exactly as a
     * single filter would.
     */
    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || mergedFilters.isEmpty()) {
            return;
        }
        int size = mergedFilters.size();
        if (size == 1 || frameBuffers == null) {
            mergedFilters.get(size - 1).draw(textureId, cubeBuffer, textureBuffer);
            return;
        }
        int[] bound = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            BaseFilter filter = mergedFilters.get(i);
            boolean last = i == size - 1;
            if (!last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
            }
            filter.draw(previousTexture, last ? cubeBuffer : this.cubeBuffer,
                    i == 0 ? textureBuffer : this.textureBuffer);
            if (!last) {
                previousTexture = frameBufferTextures[i];
            }
        }
    }

    private void destroyFrameBuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    static FloatBuffer asBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
