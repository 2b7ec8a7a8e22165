/*
 * Writes a nine-field FlatBuffers table of device figures into a FlatBufferBuilder and returns its
 * offset. createIntVector separately writes an int vector.
 */
package brimeren;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TableWriter extends Table {
    public static int createRecord(FlatBufferBuilder e, int battery, int cpuFlags, int cpuCoreCount, long nativePeakKb, long methodSize, short batteryChangePerHour, int batteryChangePerMinute, int vmSize, int resolution) {
        // Nine slots, indices 0 to 8. Each add call names its slot, so readers find every field by
        // slot whatever the call order.
        e.startObject(9);
        // Fields are added largest first (longs, then ints, then the short), so the builder
        // inserts less alignment padding.
        addField4(e, methodSize);
        addField3(e, nativePeakKb);
        addField8(e, resolution);
        addField7(e, vmSize);
        addField6(e, batteryChangePerMinute);
        addField2(e, cpuCoreCount);
        addField1(e, cpuFlags);
        addField0(e, battery);
        addField5(e, batteryChangePerHour);
        int __o = endRecord(e);
        return __o;
    }

    /**
     * A value equal to the default 0 is left out of the buffer unless the builder forces defaults,
     * and readers then get 0 back.
     */
    public static void addField0(FlatBufferBuilder e, int battery) { e.addInt(0, battery, 0); }

    public static void addField1(FlatBufferBuilder e, int cpuFlags) { e.addInt(1, cpuFlags, 0); }

    public static void addField2(FlatBufferBuilder e, int cpuCoreCount) { e.addInt(2, cpuCoreCount, 0); }

    public static void addField3(FlatBufferBuilder e, long nativePeakKb) { e.addLong(3, nativePeakKb, 0L); }

    public static void addField4(FlatBufferBuilder e, long methodSize) { e.addLong(4, methodSize, 0L); }

    public static void addField5(FlatBufferBuilder e, short batteryChangePerHour) { e.addShort(5, batteryChangePerHour, 0); }

    public static void addField6(FlatBufferBuilder e, int batteryChangePerMinute) { e.addInt(6, batteryChangePerMinute, 0); }

    public static int createIntVector(FlatBufferBuilder e, int[] array) {
        e.startVector(4, array.length, 4);
        // Elements are pushed last to first because the builder writes from the end of its buffer,
        // so array[0] ends up first; for {1,2,3} the loop adds 3, 2, 1.
        for (int i = array.length - 1; i >= 0; i--) e.addInt(array[i]);
        return e.endVector();
    }

    public static void addField7(FlatBufferBuilder e, int vmSize) { e.addInt(7, vmSize, 0); }

    public static void addField8(FlatBufferBuilder e, int resolution) { e.addInt(8, resolution, 0); }

    public static int endRecord(FlatBufferBuilder e) { return e.endObject(); }
}
