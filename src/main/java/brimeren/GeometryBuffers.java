/*
 * Uploads a Mesh's positions, UVs and triangle indices into three GL buffer objects when
 * constructed, then draws the mesh as indexed triangles through a MeshShader. The constructor
 * calls glGenBuffers directly, so it needs a current GL ES 2.0 context on the calling thread. draw
 * rereads the three buffers from the Mesh on every call and points the shader's position and UV
 * attributes at them.
 */
package brimeren;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import kotlin.jvm.internal.Intrinsics;

public class GeometryBuffers {
    private Mesh geometry;
    private int indexBufferId;
    private ShortBuffer indexBuffer;
    private int positionBufferId;
    private FloatBuffer positionBuffer;
    private int uvBufferId;
    private FloatBuffer uvBuffer;

    public final Mesh getGeometry() {
        return this.geometry;
    }

    public GeometryBuffers(Mesh geometry) {
        Intrinsics.checkParameterIsNotNull(geometry, "geometry");
        this.geometry = geometry;
        createBuffers();
    }

    private final void createBuffers() {
        // One call yields three names: index 0 for positions, 1 for UVs and 2 for indices. 34962
        // and 34963 are the array and element-array targets, and 35044 marks the data as static
        // draw.
        int[] vbos = new int[3];
        GLES20.glGenBuffers(3, vbos, 0);
        int[] buffers = vbos;
        this.positionBufferId = buffers[0];
        this.uvBufferId = buffers[1];
        this.indexBufferId = buffers[2];
        GLES20.glBindBuffer(34962, this.positionBufferId);
        GLES20.glBufferData(34962, this.geometry.getVertexBufferSize(), this.geometry.getVertexBuffer(), 35044);
        GLES20.glBindBuffer(34962, this.uvBufferId);
        GLES20.glBufferData(34962, this.geometry.getUvBufferSize(), this.geometry.getUvBuffer(), 35044);
        GLES20.glBindBuffer(34963, this.indexBufferId);
        GLES20.glBufferData(34963, this.geometry.getIndexBufferSize(), this.geometry.getIndexBuffer(), 35044);
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
    }

    public final void draw(MeshShader shader) {
        Intrinsics.checkParameterIsNotNull(shader, "shader");
        // The buffers are fetched again on each draw, so it uses whatever the Mesh returns at that
        // moment; a null from the Mesh ends in a NullPointerException below.
        this.positionBuffer = this.geometry.getVertexBuffer();
        this.uvBuffer = this.geometry.getUvBuffer();
        this.indexBuffer = this.geometry.getIndexBuffer();
        shader.use();
        FloatBuffer floatBuffer = this.positionBuffer;
        if (floatBuffer == null) {
            Intrinsics.throwNpe();
        }
        // Attribute reads start at the buffer's current position, so each buffer is rewound first.
        // Positions use 3 floats (5126) per vertex and UVs 2, tightly packed.
        floatBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getPositionLocation());
        int positionLocation = shader.getPositionLocation();
        floatBuffer = this.positionBuffer;
        if (floatBuffer == null) {
            Intrinsics.throwNpe();
        }
        GLES20.glVertexAttribPointer(positionLocation, 3, 5126, false, 0, floatBuffer);
        floatBuffer = this.uvBuffer;
        if (floatBuffer == null) {
            Intrinsics.throwNpe();
        }
        floatBuffer.position(0);
        GLES20.glEnableVertexAttribArray(shader.getUvLocation());
        int uvLocation = shader.getUvLocation();
        floatBuffer = this.uvBuffer;
        if (floatBuffer == null) {
            Intrinsics.throwNpe();
        }
        GLES20.glVertexAttribPointer(uvLocation, 2, 5126, false, 0, floatBuffer);
        ShortBuffer shortBuffer = this.indexBuffer;
        if (shortBuffer == null) {
            Intrinsics.throwNpe();
        }
        shortBuffer.position(0);
        // Each Face gives three indices, so 2 faces make 6. The indices are read as unsigned
        // shorts (5123), which caps a mesh at 65536 addressable vertices, and mode 4 draws
        // triangles.
        int indexCount = this.geometry.getIndices().length * 3;
        shortBuffer = this.indexBuffer;
        if (shortBuffer == null) {
            Intrinsics.throwNpe();
        }
        GLES20.glDrawElements(4, indexCount, 5123, shortBuffer);
        // Buffers, attribute arrays and the 2D texture (3553) are unbound afterwards so this
        // draw's state does not carry into the next one.
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
        GLES20.glDisableVertexAttribArray(shader.getPositionLocation());
        GLES20.glDisableVertexAttribArray(shader.getUvLocation());
        GLES20.glBindTexture(3553, 0);
    }
}
