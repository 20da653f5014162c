/*
 * Passes on an upstream value only when its key, from keySelector, is judged different by comparer
 * from the key of the last value passed on; the first value always passes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL

private class DistinctUntilChangedFlow<T>(
    private val upstream: Flow<T>,
    @JvmField val keySelector: (T) -> Any?,
    @JvmField val comparer: (Any?, Any?) -> Boolean
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // Starts at the internal NULL sentinel rather than null, so a real null key still goes
        // through comparer; the state is local, so each collect starts fresh.
        var previousKey: Any? = NULL
        upstream.collect { value ->
            // 计算当前值的键
            val currentKey = keySelector(value)
            // 检查是否是第一次收集或键是否与之前不同
            if (previousKey === NULL || !comparer(previousKey, currentKey)) {
                previousKey = currentKey
                // 如果是第一次收集或键不同，则发射值
                collector.emit(value)
            }
        }
    }
}
