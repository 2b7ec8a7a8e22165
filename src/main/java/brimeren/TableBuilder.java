/*
 * Writes a FlatBuffers table of four int fields in one call; each field defaults to 0, which
 * FlatBuffers leaves out of the buffer unless defaults are forced.
 */
package brimeren;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TableBuilder extends Table {

    public static int createTable(final FlatBufferBuilder builder, int field1, int field2, int field3, int field4) {
        builder.startObject(4);

        addSlot3(builder,field4);
        addSlot2(builder,field3);
        addSlot1(builder,field2);
        addSlot0(builder,field1);
        // Returns the table's offset for use in a parent object or when finishing the buffer; no
        // other object may be in progress when createTable starts.
        return endTable(builder);
    }

    public static void addSlot0(final FlatBufferBuilder builder, int a) {
        builder.addInt( 0, a, 0);
    }

    public static void addSlot1(final FlatBufferBuilder builder, int b) {
        builder.addInt( 1, b, 0);
    }

    public static void addSlot2(final FlatBufferBuilder builder, int c) {
        builder.addInt( 2, c, 0);
    }

    public static void addSlot3(final FlatBufferBuilder builder, int d) {
        builder.addInt( 3, d, 0);
    }

    public static int endTable(final FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
