/*
 * Encoder for a performance-metrics record whose fields numSamples, errorCode and metricResults
 * get FieldDescriptors tagged 1, 2 and 3. The descriptors are built once in the static initializer
 * and shared across calls. encode runs TypeChecks on the value, then casts the context to
 * EncoderContext.
 */
package unnamed;

final class PerformanceMetricsEncoder implements Encoder {

    static final PerformanceMetricsEncoder INSTANCE = new PerformanceMetricsEncoder();

    private static final FieldDescriptor numSamplesDescriptor;
    private static final FieldDescriptor errorCodeDescriptor;
    private static final FieldDescriptor metricResultsDescriptor;

    static {
        // Tag numbers follow declaration order, so numSamples is 1 and metricResults is 3; each
        // field gets its own ProtoTagBuilder.
        FieldDescriptor.Builder numSamplesBuilder = FieldDescriptor.builder("numSamples");
        ProtoTagBuilder numSamplesTag = new ProtoTagBuilder();
        numSamplesTag.tag(1);
        numSamplesDescriptor = numSamplesBuilder.withProperty(numSamplesTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        ProtoTagBuilder errorCodeTag = new ProtoTagBuilder();
        errorCodeTag.tag(2);
        errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
        FieldDescriptor.Builder metricResultsBuilder = FieldDescriptor.builder("metricResults");
        ProtoTagBuilder metricResultsTag = new ProtoTagBuilder();
        metricResultsTag.tag(3);
        metricResultsDescriptor = metricResultsBuilder.withProperty(metricResultsTag.build()).build();
    }

    private PerformanceMetricsEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        TypeChecks.check(value);
        // Any context that is not an EncoderContext throws ClassCastException at this cast.
        EncoderContext encoderContext = (EncoderContext) context;
        // Always fails with a NullPointerException
        throw null;
    }
}
