/*
 * Supplies the fixed log message for a successful media extraction step.
 */
package com.lanmetec.downloader.fragments

internal object MediaExtractorSucceedLog : () -> String {
    override fun invoke(): String {
        return "MediaExtractorUtils succeed"
    }
}
