/*
 * Severity levels ordered by declaration; NONE, being last, silences every message.
 */
package logging

enum class LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE
}
