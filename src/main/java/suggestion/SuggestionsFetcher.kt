package suggestion

import android.content.Context
import http.RequestFactory
import logging.AppLogger
import okhttp3.OkHttpClient
import preference.UserSettings

/**
 * Fetches search suggestions for what the user types.
 */
class SuggestionsFetcher(userSettings: UserSettings, client: OkHttpClient, requestFactory: RequestFactory, context: Context, logger: AppLogger)
