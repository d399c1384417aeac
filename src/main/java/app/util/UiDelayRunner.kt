/*
 * Runs one block on a GlobalScope coroutine, waits if asked, then runs a second block on the main
 * dispatcher. The other entry points fill in a no-op first block or a zero delay.
 */
package app.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UiDelayRunner {
    val instance: UiDelayRunner get() = this

    fun postUiDelayed(delayMs: Long, uiRun: () -> Unit) {
        postThenUiDelayed(delayMs, NoOpAction, uiRun)
    }

    fun postThenUiDelayed(delayMs: Long, thread: () -> Unit, uiRun: () -> Unit) {
        GlobalScope.launch {
            thread()
            // A zero or negative delay skips the wait, so the UI block follows the first block
            // directly.
            if (delayMs > 0) delay(delayMs)
            withContext(Dispatchers.Main) {
                uiRun()
            }
        }
    }

    fun postThenUi(thread: () -> Unit, uiRun: () -> Unit) {
        postThenUiDelayed(0, thread, uiRun)
    }

    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }
}
