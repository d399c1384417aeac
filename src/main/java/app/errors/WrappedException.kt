/*
 * Exception subclass keeping a message plus the parent exception as cause.
 */
package app.errors

class WrappedException(msg: String, parent: Exception) : Exception(msg, parent)
