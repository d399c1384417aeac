/*
 * A logger at level NONE whose write also discards every message.
 */
package logging

class NoOpLogger : Logger(LogLevel.NONE) {
    override fun write(level: LogLevel, msg: String) {
        //no-op
    }
}
