/*
 * Exception subclass with only a message; it does no timing itself.
 */
package app.errors

class TimeoutException(msg: String) : Exception(msg)
