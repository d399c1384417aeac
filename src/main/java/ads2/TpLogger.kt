/*
 * Logs errors to Log.e under tag and runs message lambdas only while the enabled flag is true.
 */
package ads2

import android.util.Log

class TpLogger : AdLogger {
    private var enabled: Boolean = false
    /**
     * Mutable, so the tag that logError writes under can be changed after injection.
     */
    var tag: String = "tp_log"

    override fun logError(msg: () -> String) {
        runIfEnabled {
            Log.e(tag, msg() ?: "")
        }
    }

    override fun logDebug(msg: () -> String) {
        // Builds the message without printing it.
        runIfEnabled {
            msg()
        }
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun runIfEnabled(runnable: () -> Unit) {
        if (isEnabled()) {
            runnable.invoke()
        }
    }
}
