/*
 * FlatBuffers table over a little-endian buffer holding five optional URL strings, with a reader
 * side and a builder side. Reading starts at getRootAsAceBaseProp, which points the table at the
 * root offset, and each accessor looks up its field slot through the vtable, giving null when the
 * field is absent. Writing goes startAceBaseProp, the add calls, endAceBaseProp, then
 * finishAceBasePropBuffer; createAceBaseProp wraps the middle steps. String offsets must come from
 * the same builder and be created before the object is started, since FlatBuffers does not allow
 * nesting.
 */
package com.fennomex.camera.lite.globalprop;

import androidx.annotation.Keep;

import com.google.flatbuffers.Table;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Keep
public final class AceBaseProp extends Table {
  public static AceBaseProp getRootAsAceBaseProp(ByteBuffer _bb) { return getRootAsAceBaseProp(_bb, new AceBaseProp()); }
  /**
   * Sets the byte order of the passed buffer in place, then reads the root offset stored at the
   * current position and adds that position; with position 0 and a stored 12 the table begins at
   * byte 12. The buffer is kept, not copied, so later writes to it show through the accessors.
   */
  public static AceBaseProp getRootAsAceBaseProp(ByteBuffer _bb, AceBaseProp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public AceBaseProp __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable entry 4 is field slot 0; __offset returns 0 when the entry is missing, which maps to
   * null here.
   */
  public String uninstallFeedbackUrl() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Gives the raw UTF-8 bytes of the same string without decoding, or null when absent; element
   * size 1 marks a byte vector.
   */
  public ByteBuffer uninstallFeedbackUrlAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String serverUrl() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer serverUrlAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String crashUrlHost2() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer crashUrlHost2AsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String crashUrlHost1() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer crashUrlHost1AsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String officialUrl() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer officialUrlAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }

  /**
   * Adds fields from slot 4 down to slot 0; each slot is fixed by its add call, so the order
   * changes only where values sit in the buffer, not what the accessors return.
   */
  public static int createAceBaseProp(FlatBufferBuilder builder,
                                      int uninstall_feedback_urlOffset,
                                      int server_urlOffset,
                                      int crash_url_host2Offset,
                                      int crash_url_host1Offset,
                                      int official_urlOffset) {
    builder.startObject(5);
    AceBaseProp.addOfficialUrl(builder, official_urlOffset);
    AceBaseProp.addCrashUrlHost1(builder, crash_url_host1Offset);
    AceBaseProp.addCrashUrlHost2(builder, crash_url_host2Offset);
    AceBaseProp.addServerUrl(builder, server_urlOffset);
    AceBaseProp.addUninstallFeedbackUrl(builder, uninstall_feedback_urlOffset);
    return AceBaseProp.endAceBaseProp(builder);
  }

  public static void startAceBaseProp(FlatBufferBuilder builder) { builder.startObject(5); }
  /**
   * A zero offset equals the default, so the builder writes nothing for it and the reader returns
   * null; slot n is read at vtable entry 4 + 2n, so slot 0 is read at 4.
   */
  public static void addUninstallFeedbackUrl(FlatBufferBuilder builder, int uninstallFeedbackUrlOffset) { builder.addOffset(0, uninstallFeedbackUrlOffset, 0); }
  public static void addServerUrl(FlatBufferBuilder builder, int serverUrlOffset) { builder.addOffset(1, serverUrlOffset, 0); }
  public static void addCrashUrlHost2(FlatBufferBuilder builder, int crashUrlHost2Offset) { builder.addOffset(2, crashUrlHost2Offset, 0); }
  public static void addCrashUrlHost1(FlatBufferBuilder builder, int crashUrlHost1Offset) { builder.addOffset(3, crashUrlHost1Offset, 0); }
  public static void addOfficialUrl(FlatBufferBuilder builder, int officialUrlOffset) { builder.addOffset(4, officialUrlOffset, 0); }
  public static int endAceBaseProp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset that getRootAsAceBaseProp later reads; call it once, after
   * endAceBaseProp and before taking the bytes.
   */
  public static void finishAceBasePropBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
