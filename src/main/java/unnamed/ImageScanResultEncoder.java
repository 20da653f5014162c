package unnamed;

/**
 * Stateless singleton encoder for four fields. Tags run 1 to 4 in declaration order:
 * supportedFormats, durationMs, errorCode, allowManualInput.
 */
final class ImageScanResultEncoder implements Encoder {
  static final ImageScanResultEncoder INSTANCE = new ImageScanResultEncoder();
  private static final FieldInfo supportedFormatsDescriptor;
  private static final FieldInfo durationMsDescriptor;
  private static final FieldInfo errorCodeDescriptor;
  private static final FieldInfo allowManualInputDescriptor;

  static {
    FieldInfo.Builder supportedFormatsBuilder = FieldInfo.builder("supportedFormats");
    FieldTagBuilder supportedFormatsTag = new FieldTagBuilder();
    supportedFormatsTag.setTag(1);
    supportedFormatsDescriptor = supportedFormatsBuilder.withProperty(supportedFormatsTag.build()).build();
    FieldInfo.Builder durationMsBuilder = FieldInfo.builder("durationMs");
    FieldTagBuilder durationMsTag = new FieldTagBuilder();
    durationMsTag.setTag(2);
    durationMsDescriptor = durationMsBuilder.withProperty(durationMsTag.build()).build();
    FieldInfo.Builder errorCodeBuilder = FieldInfo.builder("errorCode");
    FieldTagBuilder errorCodeTag = new FieldTagBuilder();
    errorCodeTag.setTag(3);
    errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    FieldInfo.Builder allowManualInputBuilder = FieldInfo.builder("allowManualInput");
    FieldTagBuilder allowManualInputTag = new FieldTagBuilder();
    allowManualInputTag.setTag(4);
    allowManualInputDescriptor = allowManualInputBuilder.withProperty(allowManualInputTag.build()).build();
  }

  /**
   * The constructor is private, so all callers share INSTANCE.
   */
  private ImageScanResultEncoder() {}

  @Override
  public final void encode(Object obj, Object obj2) {
    // The value is type-checked before the second argument is cast to EncoderContext.
    TypeChecks.check(obj);
    EncoderContext context = (EncoderContext) obj2;
    throw null;
  }
}
