/*
 * Draws a full-view quad as two indexed triangles, feeding one set of corner positions and three
 * UV attribute sets to a ShaderState. The constructor wraps the static arrays in NIO buffers,
 * computes their byte sizes and uploads them into five static GL buffer objects, so it needs a
 * current GL ES 2.0 context. draw enables the shader's four attributes, issues a single
 * glDrawElements and then disables everything again.
 */
package brimeren;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuadRenderer {
    public static final Companion companion = new Companion(null);
    /**
     * Four corners in clip space at z 0, three floats each, in the order top-left, top-right,
     * bottom-left, bottom-right.
     */
    private static final float[] positions = {-1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f};
    /**
     * One (u, v) pair per corner in the same order, with v at 1 on the top edge; uvsAlt and
     * uvsExtra hold the same values for two separate attributes.
     */
    private static final float[] uvs = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private static final float[] uvsAlt = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private static final float[] uvsExtra = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /** The quad's two triangles over the corners top-left, top-right, bottom-left, bottom-right. */
    private static final short[] indices = {0, 1, 2, 2, 1, 3};
    private int indexByteSize;
    private ShortBuffer indexBuffer;
    private int indexVbo;
    private FloatBuffer positionBuffer;
    private int positionByteSize;
    private int positionVbo;
    private int uvAltByteSize;
    private FloatBuffer uvAltBuffer;
    private int uvAltVbo;
    private int uvByteSize;
    private FloatBuffer uvBuffer;
    private int uvExtraByteSize;
    private FloatBuffer uvExtraBuffer;
    private int uvExtraVbo;
    private int uvVbo;

    public QuadRenderer() {
        this.positionBuffer = BufferUtils.INSTANCE.toFloatBuffer(positions);
        this.uvBuffer = BufferUtils.INSTANCE.toFloatBuffer(uvs);
        this.uvAltBuffer = BufferUtils.INSTANCE.toFloatBuffer(uvsAlt);
        this.uvExtraBuffer = BufferUtils.INSTANCE.toFloatBuffer(uvsExtra);
        this.indexBuffer = BufferUtils.INSTANCE.toShortBuffer(indices);
        // Byte sizes for glBufferData use 4 bytes per float and 2 per short: the 12 position
        // floats make 48 bytes and the 6 indices make 12.
        this.positionByteSize = this.positionBuffer.capacity() * 4;
        this.uvByteSize = this.uvBuffer.capacity() * 4;
        this.uvAltByteSize = this.uvAltBuffer.capacity() * 4;
        this.uvExtraByteSize = this.uvExtraBuffer.capacity() * 4;
        this.indexByteSize = this.indexBuffer.capacity() * 2;
        createBuffers();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final void createBuffers() {
        // The names map, in order, to the positions, the three UV sets and the indices; 35044
        // marks each upload as static draw.
        int[] vbos = new int[5];
        GLES20.glGenBuffers(5, vbos, 0);
        int[] buffers = vbos;
        this.positionVbo = buffers[0];
        this.uvVbo = buffers[1];
        this.uvAltVbo = buffers[2];
        this.uvExtraVbo = buffers[3];
        this.indexVbo = buffers[4];
        GLES20.glBindBuffer(34962, this.positionVbo);
        GLES20.glBufferData(34962, this.positionByteSize, this.positionBuffer, 35044);
        GLES20.glBindBuffer(34962, this.uvVbo);
        GLES20.glBufferData(34962, this.uvByteSize, this.uvBuffer, 35044);
        GLES20.glBindBuffer(34962, this.uvAltVbo);
        GLES20.glBufferData(34962, this.uvAltByteSize, this.uvAltBuffer, 35044);
        GLES20.glBindBuffer(34962, this.uvExtraVbo);
        GLES20.glBufferData(34962, this.uvExtraByteSize, this.uvExtraBuffer, 35044);
        GLES20.glBindBuffer(34963, this.indexVbo);
        GLES20.glBufferData(34963, this.indexByteSize, this.indexBuffer, 35044);
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
    }

    public final void draw(ShaderState shader) {
        Intrinsics.checkParameterIsNotNull(shader, "shader");
        shader.use();
        // Each buffer is rewound to position 0 before it goes to glVertexAttribPointer, because
        // reading starts at the buffer's current position.
        this.positionBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getPositionLocation());
        GLES20.glVertexAttribPointer(shader.getPositionLocation(), 3, 5126, false, 0, this.positionBuffer);
        this.uvBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getUvLocation());
        GLES20.glVertexAttribPointer(shader.getUvLocation(), 2, 5126, false, 0, this.uvBuffer);
        this.uvAltBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getUvAltLocation());
        GLES20.glVertexAttribPointer(shader.getUvAltLocation(), 2, 5126, false, 0, this.uvAltBuffer);
        this.uvExtraBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getUvExtraLocation());
        GLES20.glVertexAttribPointer(shader.getUvExtraLocation(), 2, 5126, false, 0, this.uvExtraBuffer);
        this.indexBuffer.position(0);
        // The count is the index buffer's capacity, which is 6, read as unsigned shorts (5123) and
        // drawn as triangles (4).
        GLES20.glDrawElements(4, this.indexBuffer.capacity(), 5123, this.indexBuffer);
        // Resetting the bindings, the four attribute arrays and the 2D texture keeps this draw's
        // state from leaking into the next one.
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
        GLES20.glDisableVertexAttribArray(shader.getPositionLocation());
        GLES20.glDisableVertexAttribArray(shader.getUvLocation());
        GLES20.glDisableVertexAttribArray(shader.getUvAltLocation());
        GLES20.glDisableVertexAttribArray(shader.getUvExtraLocation());
        GLES20.glBindTexture(3553, 0);
    }
}
