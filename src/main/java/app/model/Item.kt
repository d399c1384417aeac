/*
 * Empty generic class with one type parameter and no members.
 */
package app.model

class Item<T>
