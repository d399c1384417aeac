package search

import java.net.URLEncoder

private val SCHEME = Regex("^(https?|file|about|content|data|javascript|ftp):.*", RegexOption.IGNORE_CASE)
private val ADDRESS = Regex("^(localhost|[\\w-]+(\\.[\\w-]+)+|\\[[0-9a-fA-F:]+])(:\\d+)?([/?#].*)?$")

/**
 * What the user typed, as a URL: a URL with its scheme stays as it is, an address such as
 * example.com gets http://, and anything else becomes searchUrl with the words URL-encoded in
 * place of its %s (or stays as typed when it can't be a search).
 */
fun String.toSearchUrl(canBeSearch: Boolean, searchUrl: String): String {
    val text = trim()
    return when {
        text.contains(' ') -> if (canBeSearch) searchUrl.replace("%s", URLEncoder.encode(text, "UTF-8")) else text
        SCHEME.matches(text) -> text
        ADDRESS.matches(text) -> "http://$text"
        canBeSearch -> searchUrl.replace("%s", URLEncoder.encode(text, "UTF-8"))
        else -> text
    }
}
