/*
 * Function interface exposing modifier flags: external, infix, inline, operator and suspend.
 */
package reflect

public interface KFunction<out R> : KCallable<R>, Function<R> {
    fun isExternal(): Boolean
    fun isInfix(): Boolean
    fun isInline(): Boolean
    fun isOperator(): Boolean

    override fun isSuspend(): Boolean
}
