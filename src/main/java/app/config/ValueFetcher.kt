/*
 * Contract for fetching a RemoteConfig's encrypted value; RemoteConfig.update calls fetchValue
 * through AppPreferences.configFetcher.
 */
package app.config

import java.io.UnsupportedEncodingException

interface ValueFetcher {
    fun onLoaded(success: Boolean)

    @Throws(UnsupportedEncodingException::class)
    fun fetchValue(config: RemoteConfig): String
}
