/*
 * Property interface that extends KProperty without adding members of its own.
 */
package reflect

public interface ExtendedProperty<out V> : KProperty<V>
