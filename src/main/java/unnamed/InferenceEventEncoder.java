package unnamed;

/**
 * Stateless singleton encoder. Each descriptor built in the static block pairs a field name with
 * its tag number, 1 to 3, in declaration order.
 */
final class InferenceEventEncoder implements Encoder {
  static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();
  private static final FieldInfo inferenceCommonLogEventDescriptor;
  private static final FieldInfo optionsDescriptor;
  private static final FieldInfo imageInfoDescriptor;

  static {
    FieldInfo.Builder eventBuilder = FieldInfo.builder("inferenceCommonLogEvent");
    FieldTagBuilder eventTag = new FieldTagBuilder();
    eventTag.setTag(1);
    inferenceCommonLogEventDescriptor = eventBuilder.withProperty(eventTag.build()).build();
    FieldInfo.Builder optionsBuilder = FieldInfo.builder("options");
    FieldTagBuilder optionsTag = new FieldTagBuilder();
    optionsTag.setTag(2);
    optionsDescriptor = optionsBuilder.withProperty(optionsTag.build()).build();
    FieldInfo.Builder imageInfoBuilder = FieldInfo.builder("imageInfo");
    FieldTagBuilder imageInfoTag = new FieldTagBuilder();
    imageInfoTag.setTag(3);
    imageInfoDescriptor = imageInfoBuilder.withProperty(imageInfoTag.build()).build();
  }

  private InferenceEventEncoder() {}

  @Override
  public final void encode(Object obj, Object obj2) {
    // The value is type-checked before the second argument is cast to EncoderContext.
    TypeChecks.check(obj);
    EncoderContext context = (EncoderContext) obj2;
    throw null;
  }
}
