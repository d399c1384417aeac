package coroutines.flow.internal

/** A named marker value, compared by identity. */
internal class Symbol(val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
