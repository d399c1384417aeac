/*
 * Supplies the fixed log message for loading music.
 */
package com.lanmetec.downloader.fragments

internal object LoadMusicLog : () -> String {
    override fun invoke() = "load music"
}
