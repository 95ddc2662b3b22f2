package com.google.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class z_2 extends
    v0_2 implements
    pf.o_2 {
public static final long i = 0L;
  private static final int MAJOR = 4;
  private static final int MINOR = 29;
  private static final int PATCH = 3;
  private static final String SUFFIX = "";
  static {
    // Runs once when the class loads, so a protobuf runtime that rejects gencode version 4.29.3
    // makes the class fail before any message is created.
    RuntimeVersion.validateProtobufGencodeVersion(
        RuntimeVersion.RuntimeDomain.PUBLIC,
        MAJOR,
        MINOR,
        PATCH,
        SUFFIX,
        z_2.class.getName());
  }
  // Use z_2.ta() to construct.
  public z_2(v0_2.c_2<?> builder) {
    super(builder);
  }
  public z_2() {
  }

  public static final Descriptors.Descriptor
      sa() {
    return a0_2.a;
  }

  @Override
  public v0_2.i_2
      K9() {
    return a0_2.b
        .d(
            z_2.class, b_2.class);
  }

  public static final int j = 1;
  public long f = 0L;
  /**
   * Field 1, int64.
   */
  @Override
  public long o0() {
    return f;
  }
  /** Field 1 under the name the accessor table a0_2.b looks up. */
  public long getField1() { return o0(); }

  public static final int k = 2;
  public int g = 0;
  /**
   * Field 2, int32.
   */
  @Override
  public int V() {
    return g;
  }
  /** Field 2 under the name the accessor table a0_2.b looks up. */
  public int getField2() { return V(); }

  /**
   * Memo of the init check: -1 means not computed yet, 0 means false, 1 means true.
   */
  public byte h = -1;
  @Override
  public final boolean M0() {
    byte isInitialized = h;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field here can leave the message uninitialized, so the first check always stores and
    // returns true.
    h = 1;
    return true;
  }

  @Override
  public void x8(CodedOutputStream output)
                      throws IOException {
    // Zero values are not written, so a field set to 0 reads back the same as an absent field.
    if (f != 0L) {
      output.writeInt64(1, f);
    }
    if (g != 0) {
      output.writeInt32(2, g);
    }
    V8().writeTo(output);
  }

  @Override
  public int G2() {
    // -1 means the size is not computed yet. The cached value assumes the message does not change
    // after the first call.
    int size = b_5;
    if (size != -1) return size;

    size = 0;
    if (f != 0L) {
      size += CodedOutputStream
        .computeInt64Size(1, f);
    }
    if (g != 0) {
      size += CodedOutputStream
        .computeInt32Size(2, g);
    }
    size += V8().getSerializedSize();
    b_5 = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof z_2)) {
      return super.equals(obj);
    }
    z_2 other = (z_2) obj;

    if (o0()
        != other.o0()) return false;
    if (V()
        != other.V()) return false;
    if (!V8().equals(other.V8())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means the hash is not computed yet, so a hash that works out to exactly 0 is recomputed on
    // every call.
    if (a_5 != 0) return a_5;
    int hash = 41;
    hash = (19 * hash) + sa().hashCode();
    hash = (37 * hash) + j;
    hash = (53 * hash) + Internal.hashLong(
        o0());
    hash = (37 * hash) + k;
    hash = (53 * hash) + V();
    hash = (29 * hash) + V8().hashCode();
    a_5 = hash;
    return hash;
  }

  public static z_2 Fa(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return m.i(data);
  }
  public static z_2 Ga(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return m.p(data, extensionRegistry);
  }
  public static z_2 za(
      ByteString data)
      throws InvalidProtocolBufferException {
    return m.m(data);
  }
  public static z_2 Aa(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return m.j(data, extensionRegistry);
  }
  public static z_2 Ha(byte[] data)
      throws InvalidProtocolBufferException {
    return m.a(data);
  }
  public static z_2 Ia(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return m.r(data, extensionRegistry);
  }
  public static z_2 Da(InputStream input)
      throws IOException {
    return v0_2
        .ca(m, input);
  }
  public static z_2 Ea(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return v0_2
        .da(m, input, extensionRegistry);
  }

  public static z_2 xa(InputStream input)
      throws IOException {
    return v0_2
        .W9(m, input);
  }

  public static z_2 ya(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return v0_2
        .X9(m, input, extensionRegistry);
  }
  public static z_2 Ba(
      CodedInputStream input)
      throws IOException {
    return v0_2
        .aa(m, input);
  }
  public static z_2 Ca(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return v0_2
        .ba(m, input, extensionRegistry);
  }

  @Override
  public b_2 R() {
    // The default instance gets a fresh builder rather than a merge from itself.
    return this == l
        ? new b_2() : new b_2().Ha(this);
  }

  public static b_2 ta() {
    return l.R();
  }
  public static b_2 ua(z_2 prototype) {
    return l.R().Ha(prototype);
  }
  @Override
  public b_2 n0() {
    return ta();
  }
  @Override
  public b_2 p9(
      AbstractMessage.BuilderParent parent) {
    b_2 builder = new b_2(parent);
    return builder;
  }

  public static final class b_2 extends
      v0_2.c_2<
        b_2> implements
      pf.o_2 {
    public static final Descriptors.Descriptor
        Fa() {
      return a0_2.a;
    }

    @Override
    public v0_2.i_2
        ha() {
      return a0_2.b
          .d(
              z_2.class, b_2.class);
    }

    // Construct using z_2.ta()
    public b_2() {

    }

    public b_2(
        AbstractMessage.BuilderParent parent) {
      super(parent);

    }

    @Override
    public b_2 clear() {
      super.clear();
      e = 0;
      f = 0L;
      g = 0;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        S() {
      return a0_2.a;
    }

    @Override
    public z_2 J() {
      return z_2.qa();
    }

    @Override
    public z_2 build() {
      z_2 result = g0();
      // M0 always returns true here, so this exception is never thrown.
      if (!result.M0()) {
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public z_2 g0() {
      z_2 result = new z_2(this);
      // Only fields whose bit is set in e are copied. The others keep the 0 defaults from the
      // constructor.
      if (e != 0) { Aa(result); }
      qa();
      return result;
    }

    public final void Aa(z_2 result) {
      int from_bitField0_ = e;
      // Bit 0x1 tracks field 1 and bit 0x2 tracks field 2, matching Ka/Da and Ja/Ca.
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.f = f;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.g = g;
      }
    }

    @Override
    public b_2 T8(Message other) {
      if (other instanceof z_2) {
        return Ha((z_2)other);
      } else {
        super.T8(other);
        return this;
      }
    }

    public b_2 Ha(z_2 other) {
      // Merging the default instance changes nothing.
      if (other == z_2.qa()) return this;
      // Zero values in other are skipped, so a merge can never reset a field here back to 0.
      if (other.o0() != 0L) {
        Ka(other.o0());
      }
      if (other.V() != 0) {
        Ja(other.V());
      }
      s7(other.V8());
      ra();
      return this;
    }

    @Override
    public final boolean M0() {
      return true;
    }

    @Override
    public b_2 f(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // A tag is the field number shifted left 3, OR the wire type. 8 is 1<<3|0 (field 1,
          // varint) and 16 is 2<<3|0 (field 2, varint). A tag of 0 ends the input.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              f = input.readInt64();
              e |= 0x00000001;
              break;
            } // case 8
            case 16: {
              g = input.readInt32();
              e |= 0x00000002;
              break;
            } // case 16
            default: {
              // Any other tag goes to sa, and parsing stops when sa returns false.
              if (!super.sa(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // Callers see the underlying IOException instead of the protobuf wrapper.
        throw e.unwrapIOException();
      } finally {
        // Runs on every exit, including when parsing throws.
        ra();
      }
      return this;
    }
    public int e;

    public long f;
    /**
     * Field 1, int64.
     */
    @Override
    public long o0() {
      return f;
    }
    /**
     * Sets field 1.
     * @return This builder for chaining.
     */
    public b_2 Ka(long value) {

      f = value;
      e |= 0x00000001;
      ra();
      return this;
    }
    /**
     * Clears field 1.
     * @return This builder for chaining.
     */
    public b_2 Da() {
      // Clearing the bit keeps g0 from copying this field.
      e = (e & ~0x00000001);
      f = 0L;
      ra();
      return this;
    }

    public int g;
    /**
     * Field 2, int32.
     */
    @Override
    public int V() {
      return g;
    }
    /**
     * Sets field 2.
     * @return This builder for chaining.
     */
    public b_2 Ja(int value) {

      g = value;
      e |= 0x00000002;
      ra();
      return this;
    }
    /**
     * Clears field 2.
     * @return This builder for chaining.
     */
    public b_2 Ca() {
      e = (e & ~0x00000002);
      g = 0;
      ra();
      return this;
    }
    /** Fields 1 and 2 under the names the accessor table a0_2.b looks up. */
    public long getField1() { return o0(); }
    public b_2 setField1(long value) { return Ka(value); }
    public b_2 clearField1() { return Da(); }
    public int getField2() { return V(); }
    public b_2 setField2(int value) { return Ja(value); }
    public b_2 clearField2() { return Ca(); }

  }


  public static final z_2 l;
  static {
    l = new z_2();
  }

  public static z_2 qa() {
    return l;
  }

  public static final pf.y0_2<z_2>
      m = new pf.y0_2<z_2>() {
    @Override
    public z_2 parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      b_2 builder = ta();
      try {
        builder.f(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The partly parsed message is attached, so callers can inspect what was read before the
        // failure.
        throw e.setUnfinishedMessage(builder.g0());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.g0());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.g0());
      }
      return builder.g0();
    }
  };

  public static pf.y0_2<z_2> Ja() {
    return m;
  }

  @Override
  public pf.y0_2<z_2> f1() {
    return m;
  }

  @Override
  public z_2 J() {
    return l;
  }

}
