package acr.browser.lightning.browser.activity;

/** Sets the members of a BrowserActivity (those of BaseBrowserActivityInjector). */
public final class BrowserActivityInjector extends BaseBrowserActivityInjector {
}
