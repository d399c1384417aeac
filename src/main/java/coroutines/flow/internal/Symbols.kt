/*
 * Three named Symbol markers, visible throughout the module.
 */
package coroutines.flow.internal

internal val NULL = Symbol("NULL")

internal val UNINITIALIZED = Symbol("UNINITIALIZED")

internal val DONE = Symbol("DONE")
