/*
 * Callable taking any number of untyped arguments, also typed as FunctionBase.
 */
package app.functions

import kotlin.jvm.internal.FunctionBase

interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    operator fun invoke(vararg arguments: Any?): R
}
