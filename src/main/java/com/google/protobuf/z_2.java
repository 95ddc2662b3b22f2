/*
 * A protocol buffer message with an int64 value at field number 1 and an int32 value at field
 * number 2, plus any unknown fields kept from parsing. Values reach it through the nested Builder:
 * setters or wire parsing fill the builder's fields and set bits in bitField0_, and buildPartial
 * copies only the flagged fields into a new message. Each parseFrom and parseDelimitedFrom
 * overload goes through PARSER, which runs Builder.mergeFrom over a CodedInputStream and returns
 * the result of buildPartial. Serialization skips zero-valued fields. The serialized size, hash
 * code and initialization result are cached after their first computation. Descriptor and
 * reflection data come from a0_2.
 */
package com.google.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class z_2 extends
    GeneratedMessage implements
    pf.o_2 {
public static final long serialVersionUID = 0L;
  private static final int MAJOR = 4;
  private static final int MINOR = 29;
  private static final int PATCH = 3;
  private static final String SUFFIX = "";
  static {
    // Runs once when the class loads; if the protobuf runtime rejects these version numbers, the
    // exception fails class initialization and the class cannot be used.
    RuntimeVersion.validateProtobufGencodeVersion(
        RuntimeVersion.RuntimeDomain.PUBLIC,
        MAJOR,
        MINOR,
        PATCH,
        SUFFIX,
        z_2.class.getName());
  }
  // Use z_2.newBuilder() to construct.
  public z_2(GeneratedMessage.Builder<?> builder) {
    // Field values are not copied here; Builder.buildPartial0 sets them on the new message
    // afterwards.
    super(builder);
  }
  /**
   * Used for DEFAULT_INSTANCE, where both fields stay at 0.
   */
  public z_2() {
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return a0_2.descriptor;
  }

  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflection accessors to this class and Builder on
    // first use and returns the same table on later calls.
    return a0_2.fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            z_2.class, Builder.class);
  }

  public static final int FIELD1_FIELD_NUMBER = 1;
  public long field1_ = 0L;
  /**
   * Field 1, int64.
   */
  @Override
  public long getField1() {
    return field1_;
  }

  public static final int FIELD2_FIELD_NUMBER = 2;
  public int field2_ = 0;
  /**
   * Field 2, int32.
   */
  @Override
  public int getField2() {
    return field2_;
  }

  /**
   * Cache for isInitialized: -1 means not yet checked, 1 means initialized and 0 means not
   * initialized.
   */
  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field checks run, so the first call stores 1 and later calls return from the cache.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Zero values are skipped, as proto3 defaults are, so the default instance writes nothing but
    // its unknown fields.
    if (field1_ != 0L) {
      output.writeInt64(1, field1_);
    }
    if (field2_ != 0) {
      output.writeInt32(2, field2_);
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1 and holds the result after the first call. Example: field1_ = 1
    // and field2_ = -1 give 2 bytes (tag plus a one-byte varint) and 11 bytes (tag plus a ten-byte
    // varint, since a negative int32 is sign-extended), so 13 in total.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (field1_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(1, field1_);
    }
    if (field2_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(2, field2_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof z_2)) {
      // Objects that are not z_2 go to the superclass comparison instead of returning false at
      // once.
      return super.equals(obj);
    }
    z_2 other = (z_2) obj;

    if (getField1()
        != other.getField1()) return false;
    if (getField2()
        != other.getField2()) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A value of 0 means the hash has not been computed, so a hash that works out to exactly 0 is
    // recomputed on every call.
    if (memoizedHashCode != 0) return memoizedHashCode;
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + FIELD1_FIELD_NUMBER;
    // Internal.hashLong folds the 64-bit value into an int, so both the high and the low half
    // affect the hash.
    hash = (53 * hash) + Internal.hashLong(
        getField1());
    hash = (37 * hash) + FIELD2_FIELD_NUMBER;
    hash = (53 * hash) + getField2();
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static z_2 parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // The parseFrom overloads all delegate to PARSER. The InputStream and CodedInputStream forms
    // go through helpers that rethrow the underlying IOException instead of wrapping it.
    return PARSER.parseFrom(data);
  }
  public static z_2 parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static z_2 parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static z_2 parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static z_2 parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static z_2 parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static z_2 parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and then only that many bytes, so several messages can share
    // one stream. It returns null if the stream ends before the prefix.
    return GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static z_2 parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static z_2 parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input);
  }

  public static z_2 parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static z_2 parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static z_2 parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder toBuilder() {
    // The default instance has no field values or unknown fields to copy, so an empty builder is
    // returned directly.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(z_2 prototype) {
    // This goes through mergeFrom, so zero-valued fields in prototype do not set bits in the new
    // builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }
  @Override
  public Builder newBuilderForType(
      AbstractMessage.BuilderParent parent) {
    // The builder reports its changes to the parent through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }

  public static final class Builder extends
      GeneratedMessage.Builder<
        Builder> implements
      pf.o_2 {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return a0_2.descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return a0_2.fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              z_2.class, Builder.class);
    }

    // Construct using z_2.newBuilder()
    public Builder() {

    }

    public Builder(
        AbstractMessage.BuilderParent parent) {
      super(parent);

    }

    @Override
    public Builder clear() {
      super.clear();
      // With the bits reset, a following buildPartial copies no field values.
      bitField0_ = 0;
      field1_ = 0L;
      field2_ = 0;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return a0_2.descriptor;
    }

    @Override
    public z_2 getDefaultInstanceForType() {
      return z_2.getDefaultInstance();
    }

    @Override
    public z_2 build() {
      z_2 result = buildPartial();
      // isInitialized always returns true here, so this exception is never thrown.
      if (!result.isInitialized()) {
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public z_2 buildPartial() {
      z_2 result = new z_2(this);
      // Only fields whose bit is set in bitField0_ are copied. The others keep the 0 defaults
      // from the constructor.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    public final void buildPartial0(z_2 result) {
      int from_bitField0_ = bitField0_;
      // Bit 0x1 tracks field 1 and bit 0x2 tracks field 2, matching setField1/clearField1 and
      // setField2/clearField2.
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.field1_ = field1_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.field2_ = field2_;
      }
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof z_2) {
        return mergeFrom((z_2)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(z_2 other) {
      if (other == z_2.getDefaultInstance()) return this;
      // Only non-zero values are copied. Merging a message whose field1 is 0 into a builder that
      // holds 5 leaves 5.
      if (other.getField1() != 0L) {
        setField1(other.getField1());
      }
      if (other.getField2() != 0) {
        setField2(other.getField2());
      }
      mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before any bytes are read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of input, which ends the loop.
            case 0:
              done = true;
              break;
            // Tag 8 is field 1 with varint wire type (1 << 3 | 0), and tag 16 is field 2 (2 << 3 |
            // 0). A field that appears twice keeps its last value.
            case 8: {
              field1_ = input.readInt64();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            case 16: {
              field2_ = input.readInt32();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            default: {
              // Any other tag goes to parseUnknownField, and parsing stops when it returns false.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException returns the underlying IOException when the parse error wraps one, so
        // callers see the original I/O failure.
        throw e.unwrapIOException();
      } finally {
        // This runs even when parsing fails, so a parent builder still learns of the fields
        // already read.
        onChanged();
      }
      return this;
    }
    /**
     * Setting a field to 0 through its setter still sets its bit. buildPartial then copies a 0,
     * which matches the message default.
     */
    public int bitField0_;

    public long field1_;
    /**
     * Field 1, int64.
     */
    @Override
    public long getField1() {
      return field1_;
    }
    /**
     * Sets field 1.
     * @return This builder for chaining.
     */
    public Builder setField1(long value) {

      // A value of 0 is accepted and still sets the field's bit, but writeTo on the built message
      // omits it because zeros are skipped.
      field1_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * Clears field 1.
     * @return This builder for chaining.
     */
    public Builder clearField1() {
      // Clearing the bit keeps buildPartial from copying this field.
      bitField0_ = (bitField0_ & ~0x00000001);
      field1_ = 0L;
      onChanged();
      return this;
    }

    public int field2_;
    /**
     * Field 2, int32.
     */
    @Override
    public int getField2() {
      return field2_;
    }
    /**
     * Sets field 2.
     * @return This builder for chaining.
     */
    public Builder setField2(int value) {

      field2_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * Clears field 2.
     * @return This builder for chaining.
     */
    public Builder clearField2() {
      bitField0_ = (bitField0_ & ~0x00000002);
      field2_ = 0;
      onChanged();
      return this;
    }
  }


  public static final z_2 DEFAULT_INSTANCE;
  static {
    // The static blocks run in textual order, so this instance is created after the runtime
    // version check has passed.
    DEFAULT_INSTANCE = new z_2();
  }

  public static z_2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final Parser<z_2>
      PARSER = new AbstractParser<z_2>() {
    @Override
    public z_2 parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // newBuilder calls DEFAULT_INSTANCE.toBuilder(), which returns an empty Builder.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // Each failure path attaches what was read so far through buildPartial, and every caught
        // error leaves as an InvalidProtocolBufferException.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips the isInitialized check; the library's AbstractParser.parseFrom methods
      // run that check on the returned message.
      return builder.buildPartial();
    }
  };

  public static Parser<z_2> parser() {
    return PARSER;
  }

  @Override
  public Parser<z_2> getParserForType() {
    return PARSER;
  }

  @Override
  public z_2 getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
