package coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/** [FlowCollector.emit] 的函数引用，转成 Function3 以便显式传入 Continuation 调用。 */
@Suppress("UNCHECKED_CAST")
val emitter = FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
