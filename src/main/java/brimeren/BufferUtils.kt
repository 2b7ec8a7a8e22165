package brimeren

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * Native-order buffers for GL attribute and index data.
 */
object BufferUtils {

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
