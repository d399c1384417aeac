package acr.browser.lightning.browser.activity

/**
 * Log message builder; a null query appears as the text null.
 */
internal class SearchTheWebLog (private val query: String?) : Function0<String> {

    override fun invoke(): String {
        return "searchTheWeb $query"
    }
}
