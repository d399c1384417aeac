/*
 * Wraps a private list; first() throws when the list is empty.
 */
package ads2

class ItemPool<T>() {

    private val items: MutableList<T> = arrayListOf()

    fun first(): T {
        return items.first()
    }

    fun size(): Int {
        return items.size
    }


}
