/*
 * Applies a builder lambda to a Jsoup Document and returns the resulting outer HTML.
 */
package html

import org.jsoup.nodes.Document

fun Document.buildHtml(build: Document.() -> Unit): String {
    this.build()
    return outerHtml()
}
