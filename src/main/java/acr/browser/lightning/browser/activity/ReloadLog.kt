package acr.browser.lightning.browser.activity

import kotlin.jvm.internal.Ref

/**
 * Builds a reload log message from either a fixed url or a shared reference.
 */
internal class ReloadLog(private val url: String?) : Function0<String> {

    private var ref: Ref.ObjectRef<String>? = null

    constructor(ref: Ref.ObjectRef<String>) : this(null) {
        this.ref = ref
    }

    /**
     * The reference's element is read at call time. A null element falls back to url, which is
     * null after the reference constructor.
     */
    override fun invoke(): String{
        return "reload called 跳过广告页面 ${ref?.element ?: url}"
    }
}
