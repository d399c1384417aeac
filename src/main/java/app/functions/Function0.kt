/*
 * Gives the shared name Function0 to a no-argument function type.
 */
package app.functions

typealias Function0<R> = () -> R
