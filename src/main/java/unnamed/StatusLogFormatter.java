/*
 * Null-checks value with the Kotlin intrinsic, which throws naming the parameter, then returns a
 * StringBuilder seeded with prefix for the caller to append to.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Starts the log line of a failed result: checks that the value named name is there, and answers
 * a builder holding prefix.
 */
public final class StatusLogFormatter {
    private StatusLogFormatter() {
    }

    public static StringBuilder newBuilder(Object value, String name, String prefix) {
        Intrinsics.checkNotNullParameter(value, name);
        return new StringBuilder(prefix);
    }
}
