/*
 * Message-only Exception subclass; it adds no fields or behavior.
 */
package app.errors

class StateException(msg: String) : Exception(msg)
