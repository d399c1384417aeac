package ranges

/** A range of values. */
interface ClosedRange<T: Comparable<T>> {
    /**
     * The lower bound, which is included in the range.
     */
    val start: T

    /** The value of the upper bound for the range. */
    val endInclusive: T

    /** Checks whether the specified [value] belongs to the range. */
    operator fun contains(value: T): Boolean {
        // Both bounds are inclusive. If start > endInclusive, no value matches.
        return value >= start && value <= endInclusive
    }

    /** Checks whether the range is empty. */
    fun isEmpty(): Boolean = start > endInclusive
}
