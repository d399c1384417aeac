package bookmark

/**
 * A saved page; the URL is its key.
 */
data class Bookmark(val url: String, val title: String)
