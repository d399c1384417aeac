/*
 * Reactive item access: list items, check one's availability, and a completion-only source call.
 */
package app.data

import io.reactivex.Completable
import io.reactivex.Single

interface ItemRepository {
    fun getItems(): Single<List<RepositoryItem>>
    fun isAvailable(item: RepositoryItem): Single<Boolean>
    fun getSource(): Completable
}
