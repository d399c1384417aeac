/*
 * Supplies the fixed log message for loading the local list from cache.
 */
package com.lanmetec.downloader.fragments

internal object LoadAllLocalCacheLog : () -> String {
    override fun invoke() = "load all , load Local by cache"
}
