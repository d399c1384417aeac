/*
 * Builds one tab's web view, injects the tab's dependencies, and attaches page, progress, download
 * and scroll handling; loadUrl then turns typed text into a URL with the current search engine
 * template.
 */
package web

import acr.browser.lightning.browser.activity.WebActivity
import android.webkit.WebSettings
import android.webkit.WebView
import app.di.Injector
import dialog.BrowserDialogs
import preference.UserSettings
import proxy.ProxyHelper
import search.SearchEngineProvider
import search.toSearchUrl
import threading.TaskScheduler

/**
 * One tab: a web view with the browser's clients. An incognito tab keeps no cache or web storage.
 */
class BrowserView(activity: WebActivity) {
    /**
     * These fields stay unset until the injection in init runs.
     */
    lateinit var userSettings: UserSettings
    lateinit var browserDialogs: BrowserDialogs
    lateinit var searchEngineProvider: SearchEngineProvider
    lateinit var diskScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler
    lateinit var proxyHelper: ProxyHelper

    val webView = WebView(activity)

    init {
        // Injection comes first so the fields are set before anything below or loadUrl reads them.
        Injector.injector(activity).inject(this)
        webView.webViewClient = WebClient(activity)
        webView.webChromeClient = ChromeClient(activity)
        // The download handler is fetched from the injector on each download rather than held by
        // the tab.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, length ->
            Injector.injector(activity).downloadHandlerProvider.get()
                .onDownloadStart(activity, url, userAgent, contentDisposition, mimeType, length)
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = !activity.isIncognito()
        if (activity.isIncognito()) webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Scrolling down hides the toolbar in full-screen mode, scrolling up shows it.
        webView.setOnScrollChangeListener { _, _, y, _, oldY ->
            if (y > oldY) activity.hideActionBar() else if (y < oldY) activity.showActionBar()
        }
    }

    /**
     * Loads what the user typed: a URL, an address, or words for the search engine.
     */
    fun loadUrl(input: String) {
        webView.loadUrl(input.toSearchUrl(true, searchEngineProvider.provideSearchUrl()))
    }
}

/**
 * Setters used by injection to fill each late-initialised field.
 */
object BrowserViewInjector {
    @JvmStatic fun injectUserSettings(v: BrowserView, value: UserSettings) { v.userSettings = value }
    @JvmStatic fun injectBrowserDialogs(v: BrowserView, value: BrowserDialogs) { v.browserDialogs = value }
    @JvmStatic fun injectSearchEngineProvider(v: BrowserView, value: SearchEngineProvider) { v.searchEngineProvider = value }
    @JvmStatic fun injectDiskScheduler(v: BrowserView, value: TaskScheduler) { v.diskScheduler = value }
    @JvmStatic fun injectMainScheduler(v: BrowserView, value: TaskScheduler) { v.mainScheduler = value }
    @JvmStatic fun injectProxyHelper(v: BrowserView, value: ProxyHelper) { v.proxyHelper = value }
}
