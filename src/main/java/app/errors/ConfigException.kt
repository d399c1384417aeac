/*
 * Plain Exception subclass holding only the given message text.
 */
package app.errors

class ConfigException(msg: String) : Exception(msg)
