package session

import android.content.Context
import java.io.File
import javax.inject.Provider
import logging.AppLogger

/**
 * The tabs that were open when the browser last paused: their URLs, one per line.
 */
class SessionStore(context: Context, private val logger: AppLogger) {
    private val file = File(context.filesDir, "saved_tabs")

    fun saveTabs(urls: List<String>) {
        file.writeText(urls.joinToString("\n"))
        logger.info("saved ${urls.size} tabs")
    }

    fun restoreTabs(): List<String> = if (file.exists()) file.readLines().filter { it.isNotBlank() } else emptyList()

    fun clear() {
        file.delete()
    }
}

object SessionStoreFactory {
    @JvmStatic fun create(context: Provider<Context>, logger: Provider<AppLogger>) = Provider { SessionStore(context.get(), logger.get()) }
}
