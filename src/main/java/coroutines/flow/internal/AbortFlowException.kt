package coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

/**
 * Carries the aborting collector, so only that collector treats the abort as its own.
 */
internal class AbortFlowException(
    public val owner: FlowCollector<*>
) : CancellationException("Flow was aborted, no more elements needed") {

    // Used for control flow only, so no stack trace is captured.
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}
