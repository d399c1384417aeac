package acr.browser.lightning.browser.activity

import kotlin.jvm.internal.Ref

class ReloadLog(
    private val ref: Ref.ObjectRef<String>
) : () -> String {
    /**
     * Reads ref.element at call time, so later assignments are reflected.
     */
    override fun invoke(): String {
        return "reload called 跳过广告页面 ${ref.element}"
    }

}
