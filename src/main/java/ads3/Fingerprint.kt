package ads3

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * Reads what a page can see of the browser (user agent, screen, time zone, canvas and WebGL
 * drawing) in a hidden WebView; the page hands it back through [onEnd].
 */
class Fingerprint(private val container: FrameLayout, private val onFinger: (String) -> Unit) {
    var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun start() {
        val view = WebView(container.context)
        webView = view
        view.visibility = View.INVISIBLE
        view.settings.javaScriptEnabled = true
        view.webViewClient = FingerprintWebViewClient()
        view.webChromeClient = FingerprintChromeClient()
        view.addJavascriptInterface(this, BRIDGE)
        container.addView(view, 1, 1)
        view.loadDataWithBaseURL("https://localhost/", PAGE, "text/html", "utf-8", null)
    }

    /** Called by the page with its readings as JSON text; [onFinger] gets them on the main thread. */
    @JavascriptInterface
    fun onEnd(text: String) {
        ApiMgr.getLogger().logInfo(FingerprintLogger(text, this))
        Handler(Looper.getMainLooper()).post {
            onFinger(text)
            webView?.let {
                container.removeView(it)
                it.destroy()
            }
            webView = null
            ApiMgr.getLogger().logInfo(FingerprintEndLogger)
        }
    }

    companion object {
        const val BRIDGE = "AndroidFinger"
        private const val PAGE = "<html><body><script>\n" +
            "var c = document.createElement('canvas'), x = c.getContext('2d');\n" +
            "x.font = '14px Arial'; x.fillStyle = '#f60'; x.fillRect(0, 0, 60, 20);\n" +
            "x.fillStyle = '#069'; x.fillText('finger \\u263A', 2, 14);\n" +
            "var g = document.createElement('canvas').getContext('webgl');\n" +
            "var d = g && g.getExtension('WEBGL_debug_renderer_info');\n" +
            "$BRIDGE.onEnd(JSON.stringify({ua: navigator.userAgent, lang: navigator.language,\n" +
            "  cores: navigator.hardwareConcurrency, screen: screen.width + 'x' + screen.height + 'x' + screen.colorDepth,\n" +
            "  tz: new Date().getTimezoneOffset(), canvas: c.toDataURL(), gl: d ? g.getParameter(d.UNMASKED_RENDERER_WEBGL) : ''}));\n" +
            "</script></body></html>"
    }
}
