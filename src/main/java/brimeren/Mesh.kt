/*
 * Holds a 2D triangle mesh as positions, texture coordinates and triangle faces, and packs them
 * into NIO buffers for drawing. The untouched input positions and UVs are kept, and the current
 * arrays are rebuilt from them whenever transform or uvTransform is set. Each of the three buffers
 * is built on first read and then cached. Setting a transform or applying a texture frame drops
 * the matching cache, so the next read repacks the current data.
 */
package brimeren

import java.nio.FloatBuffer
import java.nio.ShortBuffer

open class Mesh(
    vertices: Array<Point2D>,
    uvs: Array<Point2D>,
    val indices: Array<Face>
) {
    constructor(parameter: MeshData) : this(parameter.vertices, parameter.uvs, parameter.indices) {}

    /**
     * Never reassigned, so every transform is applied to the construction-time positions.
     */
    private val originalVertices: Array<Point2D> = vertices

    private var vertices: Array<Point2D> = vertices

    private var originalUvs: Array<Point2D> = uvs

    private var uvs: Array<Point2D> = uvs

    /**
     * Because the setter maps originalVertices and not the current vertices, transforms do not
     * stack: setting a 2x scale twice leaves the mesh scaled by 2, not 4.
     */
    var transform: Matrix2D = Matrix2D.IDENTITY
        set(value) {
            field = value
            vertices = GeometryUtil.transformAll(originalVertices, field).toTypedArray()
            cachedVertexBuffer = null
        }

    /**
     * Works like transform but starts from originalUvs, which applyTextureFrame can replace.
     */
    var uvTransform: Matrix2D = Matrix2D.IDENTITY
        set(value) {
            field = value
            uvs = GeometryUtil.transformAll(originalUvs, field).toTypedArray()
            cachedUvBuffer = null
        }


    /**
     * The new mesh takes the current, already transformed arrays as its originals and starts with
     * identity transforms. copyOf copies only the arrays, not the Point2D elements.
     */
    fun copy(): Mesh {
        val vertices = vertices.copyOf()
        val uvs = uvs.copyOf()
        val indices = indices.copyOf()
        return Mesh(vertices, uvs, indices)
    }

    /**
     * The matrix is applied on top of the current transform. The UVs are carried over unchanged.
     */
    fun transformed(matrix: Matrix2D): Mesh {
        val vertices = GeometryUtil.transformAll(vertices, matrix).toTypedArray()
        val uvs = uvs.copyOf()
        val indices = indices.copyOf()
        return Mesh(vertices, uvs, indices)
    }

    /**
     * Each UV is derived from the current transformed vertex position, mapped through
     * textureFrame.mappingTo the unit bounds. Any earlier UVs are discarded.
     */
    fun applyTextureFrame(textureFrame: Bounds) {
        uvs = GeometryUtil.transformAll(
            vertices.copyOf(),
            textureFrame.mappingTo(
                Bounds(0F, 0F, 1F, 1F)
            )
        ).toTypedArray()
        // Later uvTransform assignments now start from these frame-derived UVs.
        originalUvs = uvs
        cachedUvBuffer = null
    }

    private var cachedVertexBuffer: FloatBuffer? = null

    /**
     * The getter builds the buffer once and stores it. The transform setters null the cache so it
     * is rebuilt.
     */
    val vertexBuffer: FloatBuffer
        get() {
            val r = cachedVertexBuffer ?: createVertexBuffer()
            cachedVertexBuffer = r
            return r
        }

    /**
     * Size in bytes at 4 per float. For example, 4 vertices give 12 floats and 48 bytes.
     */
    val vertexBufferSize: Int get() = vertexBuffer.capacity() * 4

    private var cachedUvBuffer: FloatBuffer? = null

    val uvBuffer: FloatBuffer
        get() {
            val r = cachedUvBuffer ?: createUvBuffer()
            cachedUvBuffer = r
            return r
        }

    val uvBufferSize: Int get() = uvBuffer.capacity() * 4

    /**
     * Never invalidated, because indices is a val and nothing here changes its contents.
     */
    private var cachedIndexBuffer: ShortBuffer? = null

    val indexBuffer: ShortBuffer
        get() {
            val r = cachedIndexBuffer ?: createIndexBuffer()
            cachedIndexBuffer = r
            return r
        }

    val indexBufferSize: Int get() = indexBuffer.capacity() * 2


    private fun createVertexBuffer(): FloatBuffer {
        val data = FloatArray(vertices.size * 3)
        vertices.forEachIndexed { i, point ->
            data[i * 3] = point.x
            data[i * 3 + 1] = point.y
            // Each vertex takes three floats, with a fixed third component of 1f after x and y.
            data[i * 3 + 2] = 1f
        }
        return BufferUtils.toFloatBuffer(data)
    }

    private fun createUvBuffer(): FloatBuffer {
        val data = FloatArray(uvs.size * 2)
        uvs.forEachIndexed { index, point ->
            data[index * 2] = point.x
            data[index * 2 + 1] = point.y
        }
        return BufferUtils.toFloatBuffer(data)
    }

    private fun createIndexBuffer(): ShortBuffer {
        // Each face's x, y and z go in as Shorts, three per triangle, so vertex indices must fit
        // the Short range.
        val data = ShortArray(indices.size * 3)
        indices.forEachIndexed { index, i ->
            data[index * 3] = i.x
            data[index * 3 + 1] = i.y
            data[index * 3 + 2] = i.z
        }
        return BufferUtils.toShortBuffer(data)
    }

    override fun toString(): String {
        var result = ""
        vertices.forEach { result += it.toString() + "\n" }
        uvs.forEach { result += it.toString() + "\n" }
        indices.forEach { result += it.toString() + "\n" }
        return result
    }
}
