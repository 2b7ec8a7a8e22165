/*
 * FlatBuffers table with a request host string in slot 0 and an int enable flag in slot 1, read
 * through getRootAsArtFilterProfile and written through the static builder methods.
 */
package com.fennomex.camera.lite.globalprop;

import androidx.annotation.Keep;

import com.google.flatbuffers.Table;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Keep
public final class ArtFilterProfile extends Table {
  public static ArtFilterProfile getRootAsArtFilterProfile(ByteBuffer _bb) { return getRootAsArtFilterProfile(_bb, new ArtFilterProfile()); }
  public static ArtFilterProfile getRootAsArtFilterProfile(ByteBuffer _bb, ArtFilterProfile obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ArtFilterProfile __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String requestHost() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer requestHostAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Reads a 4-byte little-endian int at the field position; when the field is absent the default 0
   * is returned.
   */
  public int enable() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createArtFilterProfile(FlatBufferBuilder builder,
                                           int request_hostOffset,
                                           int enable) {
    builder.startObject(2);
    // The int goes in before the string offset; both are placed by slot, so the accessors see the
    // same values in either order.
    ArtFilterProfile.addEnable(builder, enable);
    ArtFilterProfile.addRequestHost(builder, request_hostOffset);
    return ArtFilterProfile.endArtFilterProfile(builder);
  }

  public static void startArtFilterProfile(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addRequestHost(FlatBufferBuilder builder, int requestHostOffset) { builder.addOffset(0, requestHostOffset, 0); }
  /**
   * Because the default is 0, an enable of 0 is not stored at all and still reads back as 0
   * through the default in enable().
   */
  public static void addEnable(FlatBufferBuilder builder, int enable) { builder.addInt(1, enable, 0); }
  public static int endArtFilterProfile(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishArtFilterProfileBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
