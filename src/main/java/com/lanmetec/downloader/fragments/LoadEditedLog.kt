/*
 * Supplies the fixed log message for loading edited items.
 */
package com.lanmetec.downloader.fragments

internal object LoadEditedLog : () -> String {
    override fun invoke(): String {
        return "load edited"
    }
}
