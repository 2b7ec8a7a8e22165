package brimeren;

public final class TableBuilder extends BaseParcelCodec {

    /**
     * Opens a four-slot object and writes the slots from 3 down to 0. field1 lands in slot 0 and
     * field4 in slot 3. Returns what endObject returns.
     */
    public static int createTable(final Encoder builder, int field1, int field2, int field3, int field4) {
        builder.startObject(4);

        addSlot3(builder,field4);
        addSlot2(builder,field3);
        addSlot1(builder,field2);
        addSlot0(builder,field1);
        return endTable(builder);
    }

    public static void addSlot0(final Encoder builder, int a) {
        builder.addInt( 0, a, 0);
    }

    public static void addSlot1(final Encoder builder, int b) {
        builder.addInt( 1, b, 0);
    }

    public static void addSlot2(final Encoder builder, int c) {
        builder.addInt( 2, c, 0);
    }

    public static void addSlot3(final Encoder builder, int d) {
        builder.addInt( 3, d, 0);
    }

    public static int endTable(final Encoder builder) {
        return builder.endObject();
    }
}
