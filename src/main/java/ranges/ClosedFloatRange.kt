package ranges

/** A closed range of floating point numbers. */
interface ClosedFloatRange : ClosedRange<Float>
