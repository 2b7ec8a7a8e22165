/*
 * FlatBuffers table accessor. getRootAs switches the buffer to little-endian, reads the root
 * offset at its position and binds to that table. Each getter looks up its field in the vtable and
 * yields 0 or null when the field is absent.
 */
package brimeren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import com.google.flatbuffers.Table;

final public class UnionRecord extends Table {
    public static UnionRecord getRootAsUnion(ByteBuffer _bb) {
        return getRootAs(_bb, new UnionRecord());
    }

    public static UnionRecord getRootAs(ByteBuffer _bb, UnionRecord obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public UnionRecord __init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    public int getCount() {
        int o = __offset(6);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public byte getType() {
        int o = __offset(10);
        return o != 0 ? bb.get(o + bb_pos) : 0;
    }

    public Table getUnion(Table obj) {
        int o = __offset(12);
        return o != 0 ? __union(obj, o) : null;
    }
}
