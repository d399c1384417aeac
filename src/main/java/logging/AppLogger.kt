package logging

import android.util.Log

/**
 * The browser core's logger: writes to logcat under one tag.
 */
class AppLogger(private val tag: String) : Logger(LogLevel.DEBUG) {
    override fun write(level: LogLevel, msg: String) {
        Log.println(if (level == LogLevel.ERROR) Log.ERROR else if (level == LogLevel.INFO) Log.INFO else Log.DEBUG, tag, msg)
    }
}
