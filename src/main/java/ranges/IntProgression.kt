package ranges

/**
 * The values of type `Int` from first, by step, up to the last one that does not pass endInclusive.
 */
public open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    val first: Int = start

    /** The last value that is reached from first in whole steps, so the iterator can stop on it. */
    val last: Int = when {
        step > 0 && start < endInclusive -> (endInclusive - Math.floorMod(endInclusive.toLong() - start, step.toLong())).toInt()
        step < 0 && start > endInclusive -> (endInclusive + Math.floorMod(start.toLong() - endInclusive, -step.toLong())).toInt()
        else -> endInclusive
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
