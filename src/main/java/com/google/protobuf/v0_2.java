package com.google.protobuf;

import java.io.IOException;
import java.io.InputStream;

/** Bridge: the obfuscated GeneratedMessage names z_2 uses, mapped onto protobuf-java 4.29.3. */
public abstract class v0_2 extends GeneratedMessage {
  protected int a_5;      // hash memo of z_2.hashCode() (the runtime's memoizedHashCode stays unused)
  protected int b_5 = -1; // size memo of z_2.G2() (the runtime's memoizedSize stays unused)

  protected v0_2() {}
  protected v0_2(c_2<?> builder) { super(builder); }

  public abstract i_2 K9();
  public abstract boolean M0();
  public abstract void x8(CodedOutputStream output) throws IOException;
  public abstract int G2();
  public abstract c_2<?> R();
  public abstract c_2<?> n0();
  public abstract c_2<?> p9(AbstractMessage.BuilderParent parent);
  public abstract pf.y0_2<? extends v0_2> f1();
  public abstract v0_2 J();

  @Override protected FieldAccessorTable internalGetFieldAccessorTable() { return K9(); }
  @Override public boolean isInitialized() { return M0(); }
  @Override public void writeTo(CodedOutputStream output) throws IOException { x8(output); }
  @Override public int getSerializedSize() { return G2(); }
  @Override public Message.Builder toBuilder() { return R(); }
  @Override public Message.Builder newBuilderForType() { return n0(); }
  @Override protected Message.Builder newBuilderForType(AbstractMessage.BuilderParent p) { return p9(p); }
  @Override public Parser<? extends v0_2> getParserForType() { return f1(); }
  @Override public Message getDefaultInstanceForType() { return J(); }
  public final UnknownFieldSet V8() { return getUnknownFields(); }

  public static <M extends Message> M W9(Parser<M> p, InputStream in) throws IOException {
    return parseWithIOException(p, in); }
  public static <M extends Message> M X9(Parser<M> p, InputStream in, ExtensionRegistryLite r)
      throws IOException { return parseWithIOException(p, in, r); }
  public static <M extends Message> M aa(Parser<M> p, CodedInputStream in) throws IOException {
    return parseWithIOException(p, in); }
  public static <M extends Message> M ba(Parser<M> p, CodedInputStream in, ExtensionRegistryLite r)
      throws IOException { return parseWithIOException(p, in, r); }
  public static <M extends Message> M ca(Parser<M> p, InputStream in) throws IOException {
    return parseDelimitedWithIOException(p, in); }
  public static <M extends Message> M da(Parser<M> p, InputStream in, ExtensionRegistryLite r)
      throws IOException { return parseDelimitedWithIOException(p, in, r); }

  /** FieldAccessorTable is not final in 4.29.3; d = ensureFieldAccessorsInitialized. */
  public static class i_2 extends FieldAccessorTable {
    public i_2(Descriptors.Descriptor type, String[] camelCaseNames) { super(type, camelCaseNames); }
    public i_2 d(Class<? extends GeneratedMessage> m, Class<? extends GeneratedMessage.Builder<?>> b) {
      ensureFieldAccessorsInitialized(m, b);
      return this;
    }
  }

  /** GeneratedMessage.Builder with the obfuscated names z_2.b_2 overrides or calls. */
  public abstract static class c_2<B extends c_2<B>> extends GeneratedMessage.Builder<B> {
    protected c_2() {}
    protected c_2(AbstractMessage.BuilderParent parent) { super(parent); }

    public abstract i_2 ha();
    public abstract Descriptors.Descriptor S();
    public abstract Message J();
    public abstract Message g0();
    public abstract boolean M0();
    public abstract B f(CodedInputStream in, ExtensionRegistryLite r) throws IOException;

    @Override protected FieldAccessorTable internalGetFieldAccessorTable() { return ha(); }
    @Override public Descriptors.Descriptor getDescriptorForType() { return S(); }
    @Override public Message getDefaultInstanceForType() { return J(); }
    @Override public Message buildPartial() { return g0(); }
    @Override public boolean isInitialized() { return M0(); }
    @Override public B mergeFrom(CodedInputStream in, ExtensionRegistryLite r) throws IOException {
      return f(in, r); }
    @Override public B mergeFrom(Message other) { return T8(other); }
    public B T8(Message other) { return super.mergeFrom(other); }
    public B s7(UnknownFieldSet fields) { return mergeUnknownFields(fields); }
    protected boolean sa(CodedInputStream in, ExtensionRegistryLite r, int tag) throws IOException {
      return parseUnknownField(in, r, tag); }
    protected void qa() { onBuilt(); }
    protected void ra() { onChanged(); }
  }
}
