package brimeren

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * Native-order buffers for GL attribute and index data, and the transforms that place images and
 * texture coordinates.
 */
object BufferUtils {

    /**
     * The texture-coordinate transform (on the unit square) that shows an image of the given
     * orientation upright. mirrored flips it top to bottom as well (a left-right mirror turned
     * half round, as OrientationTransformsKt's mirrored table does).
     */
    fun forOrientation(orientation: Orientation, mirrored: Boolean): Matrix2D {
        var flip = orientation == Orientation.UP_MIRRORED || orientation == Orientation.DOWN_MIRRORED ||
            orientation == Orientation.LEFT_MIRRORED || orientation == Orientation.RIGHT_MIRRORED
        var degrees = when (orientation) {
            Orientation.UP, Orientation.UP_MIRRORED -> 0
            Orientation.DOWN, Orientation.DOWN_MIRRORED -> 180
            Orientation.LEFT, Orientation.RIGHT_MIRRORED -> 90
            Orientation.RIGHT, Orientation.LEFT_MIRRORED -> 270
        }
        if (mirrored) {
            flip = !flip
            degrees += 180
        }
        var matrix = Matrix2D.factory.translation(-0.5f, -0.5f)
        if (flip) {
            matrix = matrix.multiply(Matrix2D.factory.scaling(-1f, 1f))
        }
        return matrix.multiply(Matrix2D.factory.rotation(Math.toRadians(degrees.toDouble()).toFloat()))
            .multiply(Matrix2D.factory.translation(0.5f, 0.5f))
    }

    /** Maps the unit plane (-1..1 on both axes) onto the projection's pixels (0..width, 0..height). */
    fun forProjection(projection: Projection): Matrix2D {
        val halfWidth = projection.width / 2f
        val halfHeight = projection.height / 2f
        return Matrix2D.factory.scaling(halfWidth, halfHeight).multiply(Matrix2D.factory.translation(halfWidth, halfHeight))
    }

    /** A direct buffer holding the values, positioned at 0. */
    fun toFloatBuffer(values: FloatArray): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(values).position(0)
        return buffer
    }

    /** A direct buffer holding the values, positioned at 0. */
    fun toShortBuffer(values: ShortArray): ShortBuffer {
        val buffer = ByteBuffer.allocateDirect(values.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        buffer.put(values).position(0)
        return buffer
    }
}
