package build

import coroutines.flow.internal.Slot
import coroutines.flow.internal.SlotAllocator
import kotlinx.coroutines.flow.MutableStateFlow
import logging.LogLevel
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import ranges.FloatRange
import ranges.IntRange
import kotlin.coroutines.Continuation

/**
 * Plain JVM tests of the range types, the flow slot allocator and the logger's level filter. The
 * slot test supplies a minimal slot and allocator, so that allocate and free can be watched
 * through the slots array and the size flow.
 */
class RangesAndSlotsTest {
    @Test
    fun emptyRangesAreEqualAndNaNMakesAFloatRangeEmpty() {
        // Every comparison with NaN is false, so the range holds no value and counts as empty.
        assertTrue(FloatRange(0f, Float.NaN).isEmpty())
        // Empty ranges compare equal whatever their bounds.
        assertEquals(FloatRange(2f, 1f), FloatRange(5f, 0f))
        assertEquals(IntRange(3, 1), IntRange.EMPTY)
        assertEquals(-1, IntRange(3, 1).hashCode())
        assertEquals(listOf(1, 2, 3), IntRange(1, 3).toList())
        assertEquals(emptyList<Int>(), IntRange(3, 1).toList())
        assertFalse(5 in IntRange(1, 3))
    }

    private class TestSlot : Slot<Any>() {
        var taken = false
        /**
         * Returns true only when the slot was free, and marks it taken either way.
         */
        override fun tryAcquire(allocator: Any) = !taken.also { taken = true }
        /**
         * Frees the slot and returns one null continuation, so there is nothing to resume.
         */
        override fun releaseSlots(allocator: Any): Array<Continuation<Unit>?> { taken = false; return arrayOf(null) }
    }

    private class TestAllocator : SlotAllocator<TestSlot>() {
        override fun newSlot() = TestSlot()
        override fun newSlotArray(size: Int) = arrayOfNulls<TestSlot>(size)
    }

    @Test
    fun allocatorGrowsWhenFullReusesFreedSlotsAndCounts() {
        // The test gives the allocator a flow starting at 0 to count into.
        val allocator = TestAllocator().apply { sizeFlow = MutableStateFlow(0) }
        val slots = List(3) { allocator.allocate() }
        // Three allocations leave a slots array of four.
        assertEquals(4, allocator.slots!!.size)
        assertEquals(3, allocator.sizeFlow!!.value)
        allocator.free(slots[0])
        allocator.free(slots[2])
        // Two of the three slots are free, so the count is 1.
        assertEquals(1, allocator.sizeFlow!!.value)
        allocator.free(slots[1])
        // With all slots freed, the next allocation reuses the first slot instead of making a new
        // one.
        assertSame(slots[0], allocator.allocate())
        assertEquals(1, allocator.sizeFlow!!.value)
    }

    @Test
    fun loggerWritesOnlyAtOrAboveItsLevel() {
        val written = mutableListOf<String>()
        val logger = object : Logger(LogLevel.INFO) {
            override fun write(level: LogLevel, msg: String) { written += msg }
        }
        logger.debug("d"); logger.info("i"); logger.error("e")
        assertEquals(listOf("i", "e"), written)
    }
}
