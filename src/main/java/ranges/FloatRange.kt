/*
 * Closed float range in which emptiness, equality and hash code treat all empty ranges as one
 * value.
 */
package ranges

/** Represents a range of floating point numbers. */
public class FloatRange(public override val start: Float, public override val endInclusive: Float) : ClosedFloatRange {

    /**
     * A NaN bound makes the range empty, because any comparison with NaN is false.
     */
    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override fun equals(other: Any?): Boolean =
        other is FloatRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

    override fun toString(): String = "$start..$endInclusive"
}
