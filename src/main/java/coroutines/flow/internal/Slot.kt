/*
 * Base for slots that an allocator acquires, and whose release returns continuations to resume.
 */
package coroutines.flow.internal

import kotlin.coroutines.Continuation

internal abstract class Slot<F> {
    abstract fun tryAcquire(allocator: F): Boolean

    abstract fun releaseSlots(allocator: F): Array<Continuation<Unit>?>
}
