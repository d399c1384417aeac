package historypage

import android.content.ContentResolver
import android.content.Context
import history.HistoryRepository

/**
 * Source of the history page that a tab can open.
 */
class HistoryPageSource(resolver: ContentResolver, context: Context, historyRepository: HistoryRepository)
