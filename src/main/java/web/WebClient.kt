/*
 * Forwards one tab's page events: start and finish update the shown address only for the current
 * tab, every finished page goes to updateHistory with its title, and each resource the current tab
 * loads goes to ParserController with its page's URL.
 */
package web

import acr.browser.lightning.browser.activity.WebActivity
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import app.di.Injector
import favicon.FaviconLoader
import format.UrlFormatter
import logging.AppLogger
import preference.UserSettings
import search.SearchEngineProvider
import ui.result.ParserController

/**
 * Tells the activity when a tab's page starts and ends, records the visit and keeps the page's
 * favicon.
 */
class WebClient(private val activity: WebActivity) : WebViewClient() {
    lateinit var searchEngineProvider: SearchEngineProvider
    lateinit var userSettings: UserSettings
    lateinit var urlFormatter: UrlFormatter
    lateinit var faviconLoader: FaviconLoader
    lateinit var logger: AppLogger

    init {
        Injector.injector(activity).inject(this)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // The second argument is true when the page starts and false when it finishes.
        if (view == activity.getCurrentWebView()) activity.updateUrl(url, true)
    }

    override fun onPageFinished(view: WebView, url: String) {
        logger.debug("page finished $url")
        if (view == activity.getCurrentWebView()) activity.updateUrl(url, false)
        activity.updateHistory(view.title, url)
        // subscribe() starts the caching, with no callback; a page without a favicon skips it.
        view.favicon?.let { faviconLoader.cacheFavicon(url, it).subscribe() }
    }

    /** Every resource the page loads is checked for media (the sniffer). */
    override fun onLoadResource(view: WebView, url: String) {
        // view.url is the page's address and url is the resource's; both go to the parser.
        if (view == activity.getCurrentWebView()) ParserController.onUrlLoaded(view.url, url)
    }
}

/**
 * Setters that fill each late-initialised field; reading one before its setter runs throws.
 */
object WebClientInjector {
    @JvmStatic fun injectSearchEngineProvider(c: WebClient, value: SearchEngineProvider) { c.searchEngineProvider = value }
    @JvmStatic fun injectUserSettings(c: WebClient, value: UserSettings) { c.userSettings = value }
    @JvmStatic fun injectUrlFormatter(c: WebClient, value: UrlFormatter) { c.urlFormatter = value }
    @JvmStatic fun injectFaviconLoader(c: WebClient, value: FaviconLoader) { c.faviconLoader = value }
    @JvmStatic fun injectLogger(c: WebClient, value: AppLogger) { c.logger = value }
}
