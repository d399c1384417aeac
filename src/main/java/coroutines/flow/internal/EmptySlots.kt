/*
 * Provides one shared, zero-length array of optional Unit continuations.
 */
package coroutines.flow.internal

import kotlin.coroutines.Continuation

internal val EMPTY_SLOTS = arrayOfNulls<Continuation<Unit>?>(0)
