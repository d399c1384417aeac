/*
 * Exception subclass that stores nothing beyond its message string.
 */
package app.errors

class ValidationException(msg: String) : Exception(msg)
