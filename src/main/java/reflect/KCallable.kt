package reflect

/**
 * A callable declaration that can report whether it suspends.
 */
public interface KCallable<out R> : Annotated {
    fun isSuspend(): Boolean
}
