/*
 * Encoder for an inference-stats record with three fields, logEventKey, eventCount and
 * inferenceDurationStats, each described by a FieldDescriptor tagged 1, 2 and 3 in that order. The
 * descriptors are built once in the static initializer and shared. encode checks the value with
 * TypeChecks and casts the context to EncoderContext.
 */
package unnamed;

final class InferenceStatsEncoder implements Encoder {

    static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();

    private static final FieldDescriptor logEventKeyDescriptor;
    private static final FieldDescriptor eventCountDescriptor;
    private static final FieldDescriptor inferenceDurationStatsDescriptor;

    static {
        // Each descriptor pairs the field name with a proto tag property; a fresh ProtoTagBuilder
        // per field keeps the tags separate.
        FieldDescriptor.Builder logEventKeyBuilder = FieldDescriptor.builder("logEventKey");
        ProtoTagBuilder logEventKeyTag = new ProtoTagBuilder();
        logEventKeyTag.tag(1);
        logEventKeyDescriptor = logEventKeyBuilder.withProperty(logEventKeyTag.build()).build();
        FieldDescriptor.Builder eventCountBuilder = FieldDescriptor.builder("eventCount");
        ProtoTagBuilder eventCountTag = new ProtoTagBuilder();
        eventCountTag.tag(2);
        eventCountDescriptor = eventCountBuilder.withProperty(eventCountTag.build()).build();
        FieldDescriptor.Builder inferenceDurationStatsBuilder = FieldDescriptor.builder("inferenceDurationStats");
        ProtoTagBuilder inferenceDurationStatsTag = new ProtoTagBuilder();
        inferenceDurationStatsTag.tag(3);
        inferenceDurationStatsDescriptor = inferenceDurationStatsBuilder.withProperty(inferenceDurationStatsTag.build()).build();
    }

    private InferenceStatsEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        TypeChecks.check(value);
        // A context of any other type throws ClassCastException here.
        EncoderContext encoderContext = (EncoderContext) context;
        // Always fails with a NullPointerException
        throw null;
    }
}
