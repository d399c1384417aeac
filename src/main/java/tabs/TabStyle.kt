package tabs

import android.content.Context
import preference.UserSettings

/**
 * How the tab list looks, by the user's settings.
 */
class TabStyle(userSettings: UserSettings, context: Context)
