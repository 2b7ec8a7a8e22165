package brimeren;

public final class ProtoCodec extends BaseParcelCodec {
    public static void writeId(Encoder encoder, int id) {
        encoder.addInt(0, id, 0);
    }

    public static void writeSize(Encoder encoder, int size) {
        encoder.addInt(1, size, 0);
    }

    public static int readVarint(Encoder encoder) {
        return encoder.endObject();
    }

    /**
     * Opens a two-field object, writes size to field 1 and id to field 0, then returns endObject's
     * result.
     */
    public static int writeMessage(Encoder encoder, int id, int size) {
        encoder.startObject(2);
        writeSize(encoder, size);
        writeId(encoder, id);
        return readVarint(encoder);
    }
}
