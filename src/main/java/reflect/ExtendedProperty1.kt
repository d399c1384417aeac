/*
 * Joins KProperty1 and ExtendedProperty without adding any members.
 */
package reflect

public interface ExtendedProperty1<T, out V> : KProperty1<T, V>, ExtendedProperty<V>
