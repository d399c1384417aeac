package acr.browser.lightning.browser.activity

/**
 * The browser under the name MainActivity uses; it is WebActivity.
 */
abstract class BrowserActivity : WebActivity()
