/*
 * Immutable description of an encoded field: a name plus an ordered list of properties, put
 * together through the nested builder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Names a field that an Encoder writes, with its properties (such as its tag).
 */
final class FieldDescriptor {
    final String name;
    final List<Object> properties;

    private FieldDescriptor(String name, List<Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    static Builder builder(String name) {
        return new Builder(name);
    }

    static final class Builder {
        private final String name;
        private final List<Object> properties = new ArrayList<>();

        private Builder(String name) {
            this.name = name;
        }

        /**
         * Properties keep insertion order, and a repeated property is added again rather than
         * merged.
         */
        Builder withProperty(Object property) {
            properties.add(property);
            return this;
        }

        FieldDescriptor build() {
            // Copies before wrapping, so the built descriptor stays fixed even if the builder
            // gains properties afterwards.
            return new FieldDescriptor(name, Collections.unmodifiableList(new ArrayList<>(properties)));
        }
    }
}
