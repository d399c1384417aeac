/*
 * Builds a search log message from a query or a shared reference.
 */
package acr.browser.lightning.browser.activity

import kotlin.jvm.internal.Ref

internal class SearchTheWebLog (private val query: String?) : Function0<String> {

    private var ref: Ref.ObjectRef<String>? = null

    constructor(ref: Ref.ObjectRef<String>) : this(null) {
        this.ref = ref
    }

    /**
     * The reference is read when invoked, so it shows later changes to it. A null element falls
     * back to query.
     */
    override fun invoke(): String {
        return "searchTheWeb ${ref?.element ?: query}"
    }
}
