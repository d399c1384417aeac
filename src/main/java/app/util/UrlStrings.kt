/*
 * String extensions that test for an http or https URL by regex, extract its host, and truncate
 * text with its size tagged.
 */
package app.util

import java.net.URI
import java.net.URISyntaxException

fun String.getHost(): String {
    if (this.isUrl()) {
        return try {
            URI(this).host ?: ""
        } catch (e: URISyntaxException) {
            ""
        }
    }
    return ""
}

fun String.isNotUrl(): Boolean {
    return !this.isUrl()
}

fun String.truncate(maxLength: Int = 600): String {
    val index = kotlin.math.min(this.length, maxLength)

    // "hello".truncate(3) gives "(size=5:hel)". A maxLength of zero keeps the whole string.
    val substr = if (index > 0) this.substring(0, index) else this
    return "(size=" + this.length + ":" + substr + ")"
}

fun String.isUrl(): Boolean {
    val lower = this.lowercase()
    return Regex("^http[s]?://[^\\s]+").matches(lower)
}
