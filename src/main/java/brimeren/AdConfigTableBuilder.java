/*
 * Builds one eleven-field FlatBuffers table inside a caller's FlatBufferBuilder. Callers can use
 * createConfig in one step, or call startObject, then the per-slot add methods, then endTable, in
 * that order.
 */
package brimeren;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class AdConfigTableBuilder extends Table {

    /**
     * Writes an 11-slot table, so startObject(11) must match slots 0 to 10. Call order differs from
     * slot order, but each value is stored under its own slot number.
     */
    public static int createConfig(FlatBufferBuilder e, int isNightCapped, int activeTrackingId,
            long trackingId, byte scene, int plId, int ownerId, int networks, int creativeId, int adSlot1,int adSlot2,int adSlot3){
        // Any offsets passed for slots 4 and 6 must be built before this call, because FlatBuffers
        // allows no other object to be built while a table is open.
        e.startObject(11);
        addSlot2(e,trackingId);
        addSlot10(e,adSlot3);
        addSlot9(e,adSlot2);
        addSlot8(e,adSlot1);
        addSlot7(e,creativeId);
        addSlot6(e,networks);
        addSlot5(e,ownerId);
        addSlot4(e,plId);
        addSlot1(e,activeTrackingId);
        addSlot0(e,isNightCapped);
        addSlot3(e,scene);
        // Returns the table's offset in the buffer, which is then stored in a parent object or
        // passed to finish.
        return endTable(e);
    }

    public static void addSlot0(FlatBufferBuilder e,int isNightCapped){
        // A value equal to the default 0 is not written unless the builder forces defaults, and
        // readers then see 0 for it.
        e.addInt(0,isNightCapped,0);
    }
    public static void addSlot1(FlatBufferBuilder e,int activeTrackingId){
        e.addInt(1,activeTrackingId,0);
    }
    public static void addSlot2(FlatBufferBuilder e,long trackingId){
        e.addLong(2,trackingId,0L);
    }
    public static void addSlot3(FlatBufferBuilder e,byte scene){
        e.addByte(3,scene,0);
    }
    public static void addSlot4(FlatBufferBuilder e,int plId){
        // plId is an offset to an object already in the buffer, not a plain int like the other int
        // slots.
        e.addOffset(4,plId,0);
    }
    public static void addSlot5(FlatBufferBuilder e,int ownerId){
        e.addInt(5,ownerId,0);
    }
    public static void addSlot6(FlatBufferBuilder e,int networks){
        e.addOffset(6,networks,0);
    }
    public static void addSlot7(FlatBufferBuilder e,int creativeId){
        e.addInt(7,creativeId,0);
    }
    public static void addSlot8(FlatBufferBuilder e,int adSlot1){
        e.addInt(8,adSlot1,0);
    }
    public static void addSlot9(FlatBufferBuilder e,int adSlot2){
        e.addInt(9,adSlot2,0);
    }
    public static void addSlot10(FlatBufferBuilder e,int adSlot3){
        e.addInt(10,adSlot3,0);
    }

    public static int endTable(FlatBufferBuilder e){
        return e.endObject();
    }
}
