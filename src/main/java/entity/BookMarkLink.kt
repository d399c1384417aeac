package entity

/**
 * A row that opens its URL in the browser when tapped.
 */
interface BookMarkLink {
    val url: String
}
