package coroutines.flow.internal

import kotlinx.coroutines.internal.x_2

/**
 * Separate named marker values, one for each state.
 */
internal val NULL = x_2("NULL")

internal val UNINITIALIZED = x_2("UNINITIALIZED")

internal val DONE = x_2("DONE")
