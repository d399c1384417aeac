/*
 * A flow collector that accepts any value and discards it.
 */
package coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

internal object NopFlowCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // nothing
    }
}
