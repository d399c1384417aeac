package util

/** The per-tag logger under the name the screens use. */
typealias TagLogger = app.util.PrefixedLogger
