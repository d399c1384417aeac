/*
 * Adds nothing to WebViewClient, so page loading keeps the default handling.
 */
package ads3

import android.webkit.WebViewClient

class FingerprintWebViewClient : WebViewClient()
