/*
 * Writes one FlatBuffers table with five fields: int at slot 0, booleans at slots 1 and 2, int at
 * slot 3, and an offset at slot 4. Values equal to the field default are omitted from the buffer
 * unless the builder forces defaults.
 */
package brimeren;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ParamCodec extends Table {

    /**
     * Four-byte fields are added before the one-byte booleans to keep padding small. Returns the
     * table's offset for use by an enclosing object.
     */
    public static int encodeAll(FlatBufferBuilder builder, int field0, boolean field1, boolean field2, int field3, int field4) {
        builder.startObject(5);
        writeIndex4Int(builder, field4);
        writeIndex3Int(builder, field3);
        writeIndex0Int(builder, field0);
        writeIndex2Bool(builder, field2);
        writeIndex1Bool(builder, field1);
        return finishEncoding(builder);
    }

    public static void writeIndex0Int(FlatBufferBuilder builder, int value) {
        builder.addInt(0, value, 0);
    }

    public static void writeIndex1Bool(FlatBufferBuilder builder, boolean value) {
        builder.addBoolean(1, value, false);
    }

    public static void writeIndex2Bool(FlatBufferBuilder builder, boolean value) {
        builder.addBoolean(2, value, false);
    }

    public static void writeIndex3Int(FlatBufferBuilder builder, int value) {
        builder.addInt(3, value, 0);
    }

    public static void writeIndex4Int(FlatBufferBuilder builder, int value) {
        // Slot 4 is written as an offset, so the object it refers to must already be built before
        // startObject.
        builder.addOffset(4, value, 0);
    }

    public static int finishEncoding(FlatBufferBuilder builder) {
        return builder.endObject();
    }

}
