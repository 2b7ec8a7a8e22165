/*
 * Writes one FlatBuffers table with eight slots. Slots 0 and 3 hold plain ints, and the others
 * hold offsets to objects that must already be written to the builder before create starts the
 * table. create adds the slots from 7 down to 0.
 */
package brimeren;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class EightSlotTableWriter extends Table {
    public static int create(FlatBufferBuilder encoder, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        encoder.startObject(8);
        addField7(encoder, i7);
        addField6(encoder, i6);
        addField5(encoder, i5);
        addField4(encoder, i4);
        addField3(encoder, i3);
        addField2(encoder, i2);
        addField1(encoder, i1);
        addField0(encoder, i);
        return finishTable(encoder);
    }

    public static void addField0(FlatBufferBuilder encoder, int i) {
        // addInt and addOffset with a default of 0 leave a slot out when its value is 0, unless
        // the builder forces defaults.
        encoder.addInt(0, i, 0);
    }

    public static void addField1(FlatBufferBuilder encoder, int i) {
        encoder.addOffset(1, i, 0);
    }

    public static void addField2(FlatBufferBuilder encoder, int i) {
        encoder.addOffset(2, i, 0);
    }

    public static void addField3(FlatBufferBuilder encoder, int i) {
        encoder.addInt(3, i, 0);
    }

    public static void addField4(FlatBufferBuilder encoder, int i) {
        encoder.addOffset(4, i, 0);
    }

    public static void addField5(FlatBufferBuilder encoder, int i) {
        encoder.addOffset(5, i, 0);
    }

    public static void addField6(FlatBufferBuilder encoder, int i) {
        encoder.addOffset(6, i, 0);
    }

    public static void addField7(FlatBufferBuilder encoder, int i) {
        encoder.addOffset(7, i, 0);
    }

    /**
     * Returns whatever endObject reports for the table just written.
     */
    public static int finishTable(FlatBufferBuilder encoder) {
        return encoder.endObject();
    }
}
