/*
 * Rethrows the abort exception unless the given collector owns it.
 */
package coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

internal fun checkOwnership(exception: AbortFlowException, owner: FlowCollector<*>) {
    if (exception.owner !== owner) throw exception
}
