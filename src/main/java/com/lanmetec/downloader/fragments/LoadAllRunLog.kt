/*
 * Supplies the fixed log message marking a load-all run.
 */
package com.lanmetec.downloader.fragments

internal object LoadAllRunLog : () -> String {
    override fun invoke(): String {
        return "load all run"
    }
}
