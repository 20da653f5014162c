/*
 * Null-tolerant comparison helper, plus a typed passthrough to Kotlin's natural-order comparator.
 */
package unnamed

/**
 * Nulls sort first; the same reference, including two nulls, compares equal.
 */
fun <T : Comparable<T>> compareNullable(a: T?, b: T?): Int {
    if (a === b) return 0

    if (a == null) return -1
    if (b == null) return 1

    // Reached only when both values are non-null.
    return a.compareTo(b)
}

fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
    kotlin.comparisons.naturalOrder<T>()
