/*
 * Supplies the fixed log message for loading settings.
 */
package com.lanmetec.downloader.fragments

internal object LoadSettingLog : () -> String {
    override fun invoke(): String {
        return "load setting"
    }
}
