/*
 * Class descriptor interface that adds only an instance check to what it inherits.
 */
package reflect

public interface KClass<T : Any> : KDeclarationContainer, Annotated {
    fun isInstance(value: Any?): Boolean
}
