package downloadpage

import android.content.ContentResolver
import android.content.Context
import downloadstore.DownloadsRepository
import preference.UserSettings

/**
 * Source of the downloads page that a tab can open.
 */
class DownloadPageSource(context: Context, userSettings: UserSettings, downloadsRepository: DownloadsRepository, resolver: ContentResolver)
