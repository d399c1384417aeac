package homepage

import android.content.Context
import android.content.pm.PackageManager
import suggestion.SuggestionsFetcher

/**
 * Source of the start page that a tab can open.
 */
class HomePageSource(context: Context, suggestionsFetcher: SuggestionsFetcher, packageManager: PackageManager)
