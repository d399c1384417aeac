package app.data

import w9.a_2
import w9.r_2

/**
 * Each query returns a wrapped result rather than a plain value.
 */
interface ItemRepository {
    fun getItems(): r_2<List<RepositoryItem>>
    fun isAvailable(item: RepositoryItem): r_2<Boolean>
    fun getSource(): a_2
}
