/*
 * Fluent holder of one tag number. build boxes it, and gives 0 when tag was never called.
 */
package unnamed;

/**
 * Builds the protobuf tag property of a FieldDescriptor: the field's tag number.
 */
final class ProtoTagBuilder {
    private int tag;

    ProtoTagBuilder tag(int tag) {
        this.tag = tag;
        return this;
    }

    Integer build() {
        return tag;
    }
}
