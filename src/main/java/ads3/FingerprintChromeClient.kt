/*
 * Adds nothing to WebChromeClient, so a WebView using it gets default behaviour.
 */
package ads3

import android.webkit.WebChromeClient

class FingerprintChromeClient : WebChromeClient()
