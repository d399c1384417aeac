/*
 * Times a block between two Clock.nanoTime readings and converts the difference to milliseconds as
 * a Double.
 */
package measure

import time.Clock

/** 测量代码执行耗时，单位ms。 */
fun measureMillis(code: () -> Unit): Double = measureTimed(code).second
/** 测量代码执行耗时，同时返回代码的返回值。 */
fun <T> measureResult(code: () -> T): Pair<T, Double> = measureTimed(code)
private fun <T> measureTimed(code: () -> T): Pair<T, Double> {
    val start = Clock.nanoTime(); val result = code(); val end = Clock.nanoTime()
    // For example, a gap of 2,500,000 ns yields 2.5.
    return result to ((end - start) / 1_000_000.0)
}
