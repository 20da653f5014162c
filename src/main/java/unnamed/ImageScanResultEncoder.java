package unnamed;

final class ImageScanResultEncoder implements Encoder {
  /**
   * Private constructor and a static final field make this the only instance.
   */
  static final ImageScanResultEncoder INSTANCE = new ImageScanResultEncoder();
  private static final FieldDescriptor supportedFormatsDescriptor;
  private static final FieldDescriptor durationMsDescriptor;
  private static final FieldDescriptor errorCodeDescriptor;
  private static final FieldDescriptor allowManualInputDescriptor;

  static {
    // Descriptors are built once in class initialization, pairing each field name with its proto
    // tag, supportedFormats 1, durationMs 2, errorCode 3 and allowManualInput 4.
    FieldDescriptor.Builder supportedFormatsBuilder = FieldDescriptor.builder("supportedFormats");
    ProtoTagBuilder supportedFormatsTag = new ProtoTagBuilder();
    supportedFormatsTag.tag(1);
    supportedFormatsDescriptor = supportedFormatsBuilder.withProperty(supportedFormatsTag.build()).build();
    FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
    ProtoTagBuilder durationMsTag = new ProtoTagBuilder();
    durationMsTag.tag(2);
    durationMsDescriptor = durationMsBuilder.withProperty(durationMsTag.build()).build();
    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    ProtoTagBuilder errorCodeTag = new ProtoTagBuilder();
    errorCodeTag.tag(3);
    errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    FieldDescriptor.Builder allowManualInputBuilder = FieldDescriptor.builder("allowManualInput");
    ProtoTagBuilder allowManualInputTag = new ProtoTagBuilder();
    allowManualInputTag.tag(4);
    allowManualInputDescriptor = allowManualInputBuilder.withProperty(allowManualInputTag.build()).build();
  }

  private ImageScanResultEncoder() {}

  @Override
  public final void encode(Object value, Object context) {
    TypeChecks.check(value);
    // The context must be an EncoderContext; any other type fails the cast with
    // ClassCastException.
    EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }
}
