/*
 * The factory's Provider builds a new repository from the context on every get().
 */
package downloadstore

import android.content.Context
import javax.inject.Provider

/**
 * The downloads that pages started.
 */
class DownloadsRepository(context: Context)

object DownloadsRepositoryFactory {
    @JvmStatic fun create(context: Provider<Context>) = Provider { DownloadsRepository(context.get()) }
}
