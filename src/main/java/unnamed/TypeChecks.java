/*
 * Any non-null value throws a ClassCastException naming its runtime class; null returns without
 * effect.
 */
package unnamed;

/**
 * The encoders' check that a value is of the type they encode. That type has no instances in this
 * program (each encode ends in throw null), so only null passes.
 */
final class TypeChecks {
    private TypeChecks() {
    }

    static void check(Object value) {
        if (value != null) {
            throw new ClassCastException(value.getClass().getName());
        }
    }
}
