/*
 * Builds a two-field FlatBuffers table that holds an id and a size as ints, each with a default of
 * 0.
 */
package brimeren;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ProtoCodec extends Table {
    public static void writeId(FlatBufferBuilder encoder, int id) {
        encoder.addInt(0, id, 0);
    }

    public static void writeSize(FlatBufferBuilder encoder, int size) {
        encoder.addInt(1, size, 0);
    }

    public static int readVarint(FlatBufferBuilder encoder) {
        return encoder.endObject();
    }

    /**
     * Opens a two-slot table, writes size into slot 1 and id into slot 0, then returns the table
     * offset from endObject. A field equal to its default of 0 is left out unless the builder
     * forces defaults.
     */
    public static int writeMessage(FlatBufferBuilder encoder, int id, int size) {
        encoder.startObject(2);
        writeSize(encoder, size);
        writeId(encoder, id);
        return readVarint(encoder);
    }
}
