package acr.browser.lightning.browser

import acr.browser.lightning.browser.activity.WebActivity
import android.content.Intent
import web.BrowserView

/**
 * Opens the tabs of a browser activity and loads what the user asks for into the shown one.
 */
class BrowserPresenter(private val activity: WebActivity) {

    /**
     * The tabs saved by the last session (not in incognito), then the intent's URL in a tab of
     * its own; with neither, one empty tab.
     */
    fun initializeTabs(intent: Intent?) {
        if (!activity.isIncognito()) activity.sessionStore.restoreTabs().forEach { newTab(it) }
        intent?.dataString?.let { newTab(it) }
        if (activity.tabManager.currentTab == null) newTab(null)
    }

    /**
     * Loads a URL, an address or search words into the shown tab.
     */
    fun loadUrl(url: String) {
        val tab = activity.tabManager.currentTab ?: newTab(null)
        tab.loadUrl(url)
        activity.updateUrl(tab.webView.url, true)
    }

    fun newTab(url: String?): BrowserView {
        val tab = activity.tabManager.newTab(activity)
        activity.showTab(tab)
        if (url != null) loadUrl(url)
        return tab
    }
}
