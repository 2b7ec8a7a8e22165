/*
 * FlatBuffers table holding three optional host strings: shareHost in slot 0 and two upload hosts
 * in slots 1 and 2. getRootAsAgeShareProp binds a reader to a finished buffer, while the static
 * start, add, end and finish methods, or createAgeShareProp, build one. Absent fields read as
 * null.
 */
package com.fennomex.camera.lite.globalprop;

import androidx.annotation.Keep;

import com.google.flatbuffers.Table;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Keep
public final class AgeShareProp extends Table {
  public static AgeShareProp getRootAsAgeShareProp(ByteBuffer _bb) { return getRootAsAgeShareProp(_bb, new AgeShareProp()); }
  /**
   * Forces little-endian order on the passed buffer and locates the table at the stored root
   * offset plus the buffer position; a buffer positioned at 8 holding 16 there puts the table at
   * 24.
   */
  public static AgeShareProp getRootAsAgeShareProp(ByteBuffer _bb, AgeShareProp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public AgeShareProp __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String shareHost() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer shareHostAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Vtable entry 6 is slot 1; the string is decoded on each call, so repeated reads build a new
   * String each time.
   */
  public String uploadHost1() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer uploadHost1AsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String uploadHost2() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer uploadHost2AsByteBuffer() { return __vector_as_bytebuffer(8, 1); }

  /**
   * All three string offsets must be built beforehand in this builder; passing 0 for one leaves
   * that field out, and it then reads back as null.
   */
  public static int createAgeShareProp(FlatBufferBuilder builder,
                                       int share_hostOffset,
                                       int upload_host1Offset,
                                       int upload_host2Offset) {
    builder.startObject(3);
    AgeShareProp.addUploadHost2(builder, upload_host2Offset);
    AgeShareProp.addUploadHost1(builder, upload_host1Offset);
    AgeShareProp.addShareHost(builder, share_hostOffset);
    return AgeShareProp.endAgeShareProp(builder);
  }

  public static void startAgeShareProp(FlatBufferBuilder builder) { builder.startObject(3); }
  /**
   * Slot numbers here must match the accessors: slot n is read at vtable entry 4 + 2n.
   */
  public static void addShareHost(FlatBufferBuilder builder, int shareHostOffset) { builder.addOffset(0, shareHostOffset, 0); }
  public static void addUploadHost1(FlatBufferBuilder builder, int uploadHost1Offset) { builder.addOffset(1, uploadHost1Offset, 0); }
  public static void addUploadHost2(FlatBufferBuilder builder, int uploadHost2Offset) { builder.addOffset(2, uploadHost2Offset, 0); }
  public static int endAgeShareProp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishAgeSharePropBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
