/*
 * Holds the single encoder for an inference event, with field descriptors built once for
 * inferenceCommonLogEvent, options and imageInfo under proto tags 1, 2 and 3. encode checks the
 * value and requires an EncoderContext as the context.
 */
package unnamed;

final class InferenceEventEncoder implements Encoder {
  static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();
  private static final FieldDescriptor inferenceCommonLogEventDescriptor;
  private static final FieldDescriptor optionsDescriptor;
  private static final FieldDescriptor imageInfoDescriptor;

  static {
    // Each descriptor is built the same way: a named builder plus a ProtoTagBuilder carrying the
    // field's tag.
    FieldDescriptor.Builder eventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
    ProtoTagBuilder eventTag = new ProtoTagBuilder();
    eventTag.tag(1);
    inferenceCommonLogEventDescriptor = eventBuilder.withProperty(eventTag.build()).build();
    FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
    ProtoTagBuilder optionsTag = new ProtoTagBuilder();
    optionsTag.tag(2);
    optionsDescriptor = optionsBuilder.withProperty(optionsTag.build()).build();
    FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
    ProtoTagBuilder imageInfoTag = new ProtoTagBuilder();
    imageInfoTag.tag(3);
    imageInfoDescriptor = imageInfoBuilder.withProperty(imageInfoTag.build()).build();
  }

  private InferenceEventEncoder() {}

  @Override
  public final void encode(Object value, Object context) {
    TypeChecks.check(value);
    EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }
}
