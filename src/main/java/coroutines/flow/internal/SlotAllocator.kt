/*
 * Hands out slots from a growable array and takes them back, synchronizing on the allocator while
 * doing so. allocate scans from nextIndex, wrapping to 0 and creating missing slots, until one
 * accepts tryAcquire. free asks the slot for continuations and resumes them. Both adjust size, the
 * held count, and then apply the same change to sizeFlow, if set, after leaving the lock.
 */
package coroutines.flow.internal

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal abstract class SlotAllocator<S : Slot<*>> {
    var slots: Array<S?>? = null
    var size = 0
    var nextIndex = 0
    var sizeFlow: MutableStateFlow<Int>? = null

    abstract fun newSlot(): S

    abstract fun newSlotArray(size: Int): Array<S?>

    @Suppress("UNCHECKED_CAST")
    fun allocate(): S {
        var slot: S
        val sizeFlow: MutableStateFlow<Int>?
        synchronized(this) {
            var slots = slots
            when {
                slots == null -> {
                    slots = newSlotArray(2)
                    this.slots = slots
                }
                // When size reaches the array length, the array doubles, e.g. from 2 to 4; copyOf
                // fills the new half with null.
                size >= slots.size -> {
                    slots = slots.copyOf(2 * slots.size)
                    this.slots = slots
                }
            }
            var index = nextIndex
            while (true) {
                slot = slots[index] ?: newSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
                if ((slot as Slot<Any>).tryAcquire(this)) break // stop at the first slot that could be acquired
            }
            nextIndex = index
            size++
            sizeFlow = this.sizeFlow
        }
        sizeFlow?.update { it + 1 }

        return slot
    }

    @Suppress("UNCHECKED_CAST")
    fun free(slot: S) {
        val sizeFlow: MutableStateFlow<Int>?
        val toResume: Array<Continuation<Unit>?>
        synchronized(this) {
            size--
            sizeFlow = this.sizeFlow
            if (size == 0) nextIndex = 0
            toResume = (slot as Slot<Any>).releaseSlots(this)
        }
        // Resumed after the lock is released; null entries are skipped.
        for (cont in toResume) {
            cont?.resume(Unit)
        }
        sizeFlow?.update { it - 1 }
    }
}
