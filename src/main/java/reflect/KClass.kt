package reflect

/**
 * Class handle that can test whether a value is an instance.
 */
public interface KClass<T : Any> : HistoryEntity, Annotated {
    fun isInstance(value: Any?): Boolean
}
