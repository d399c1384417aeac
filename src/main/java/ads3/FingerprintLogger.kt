/*
 * Builds its message on each call from the text and whether the owner's webView is non-null at
 * that moment.
 */
package ads3

class FingerprintLogger(private val text: String, private val owner: Fingerprint) : () -> String {
    override fun invoke() = " jsFinger mOnEnd 0 $text mWebView.exist=${owner.webView != null}"
}
