/*
 * A coroutine context element that carries a Throwable and is looked up through its companion Key.
 */
package coroutines.flow.internal

import kotlin.coroutines.CoroutineContext

internal class ThrowableContext(val cause: Throwable) : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ThrowableContext>
    override val key: CoroutineContext.Key<*> = ThrowableContext
}
