/*
 * Plain Exception subclass with a message and no extra state.
 */
package app.errors

class ArgumentException(s: String) : Exception(s)
