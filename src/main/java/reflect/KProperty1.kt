/*
 * Property with one receiver; calling get, its getter or the property itself on a receiver yields
 * the value.
 */
package reflect

public interface KProperty1<T, out V> : KProperty<V>, (T) -> V {
    public fun getter(): PropertyGetter<T, V>

    public operator fun get(receiver: T): V

    public interface PropertyGetter<T, out V> : KProperty.PropertyAccessor<V>, (T) -> V
}
