package app.util

/** The per-tag logger under the name the config and dialog code use. */
typealias TagLogger = PrefixedLogger

/** The global logger under the names the config and device code use. */
typealias Logger2 = AppLog
typealias AppLogger = AppLog

val logInstance: AppLog get() = AppLog
