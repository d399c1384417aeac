/*
 * Turns typed text into a search URL and supplies a fixed local homepage. buildSearchUrl trims the
 * input and passes it to toSearchUrl with a Google template. extractQuery decodes a URL and finds
 * a q, query, search or k parameter.
 */
package homepage

import android.content.Context
import java.net.URLDecoder

import search.toSearchUrl

object UrlHelper {

    fun getHomepage(context: Context? = null): String {
        return "file:///android_asset/homepage.html"
    }

    fun buildSearchUrl(ctx: Context, queryIn: String): String {
        if (queryIn.trim().isEmpty()) return ""
        return queryIn.trim().toSearchUrl(true, "https://www.google.com/search?q=%s")
    }

    fun extractQuery(ctx: Context, urlIn: String) {
        if (urlIn.isEmpty()) return
        val res = if (urlIn.contains("%")) {
            try {
                // Decoding runs only when a % is present. If decode throws, the raw URL is used
                // instead.
                URLDecoder.decode(urlIn)
            } catch (noop: Exception) {
                urlIn
            }
        } else {
            urlIn
        }

        // '?' and "/search/" are rewritten so a single pattern matches both forms. For example,
        // "?q=red+shoes&hl=en" yields red+shoes, stopping at '&', '|', '^' or '/'.
        val m: MatchResult? = Regex("&(q|query|search|k)=([^&|^/]+)").find(
            res.replace("/search/", "&search=")
                .replace("?", "&")
        )
        if (m != null) {
            val q = m.groupValues[2]

        }
    }

}
