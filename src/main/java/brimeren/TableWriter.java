package brimeren;

public final class TableWriter extends BaseParcelCodec {
    /**
     * Builds one nine-field table and returns its offset. Fields go in largest-first: the two
     * longs, then the ints, then the short, which keeps alignment padding small.
     */
    public static int createRecord(Encoder e, int battery, int cpuFlags, int cpuCoreCount, long nativePeakKb, long methodSize, short batteryChangePerHour, int batteryChangePerMinute, int vmSize, int resolution) {
        e.startTable(9);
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

    public static void addField0(Encoder e, int battery) { e.addIntField(0, battery, 0); }

    public static void addField1(Encoder e, int cpuFlags) { e.addIntField(1, cpuFlags, 0); }

    public static void addField2(Encoder e, int cpuCoreCount) { e.addIntField(2, cpuCoreCount, 0); }

    public static void addField3(Encoder e, long nativePeakKb) { e.addLongField(3, nativePeakKb, 0L); }

    public static void addField4(Encoder e, long methodSize) { e.addLongField(4, methodSize, 0L); }

    public static void addField5(Encoder e, short batteryChangePerHour) { e.addShortField(5, batteryChangePerHour, 0); }

    public static void addField6(Encoder e, int batteryChangePerMinute) { e.addIntField(6, batteryChangePerMinute, 0); }

    /**
     * Elements are added last to first. With a back-to-front builder they then read in array
     * order. An empty array yields an empty vector.
     */
    public static int createIntVector(Encoder e, int[] array) {
        e.startVector(4, array.length, 4);
        for (int i = array.length - 1; i >= 0; i--) e.addInt(array[i]);
        return e.endVector();
    }

    public static void addField7(Encoder e, int vmSize) { e.addIntField(7, vmSize, 0); }

    public static void addField8(Encoder e, int resolution) { e.addIntField(8, resolution, 0); }

    public static int endRecord(Encoder e) { return e.endTable(); }
}
