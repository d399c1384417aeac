/*
 * Base logger: log passes a message to the subclass's write only when its level is at or above the
 * configured level, and logLazy builds the message only in that case.
 */
package logging

abstract class Logger (var level: LogLevel){
    fun isEnabled(level: LogLevel) = this.level <= level

    abstract fun write(level: LogLevel, msg: String)

    fun log(level: LogLevel, msg: String) {
        if (isEnabled(level)) write(level, msg)
    }

    fun debug(msg: String) = log(LogLevel.DEBUG, msg)

    fun info(msg: String) = log(LogLevel.INFO, msg)

    fun error(msg: String) = log(LogLevel.ERROR, msg)

    inline fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isLoggable(lvl)) {
            log(lvl, msg())
        }
    }

    fun isLoggable(lvl: LogLevel) = level <= lvl
}
