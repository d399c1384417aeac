/*
 * Property interface whose nested accessor type is a function returning the property's value.
 */
package reflect

public interface KProperty<out R> : KCallable<R> {
    public interface PropertyAccessor<out R> : KFunction<R>
}
