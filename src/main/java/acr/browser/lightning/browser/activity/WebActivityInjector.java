package acr.browser.lightning.browser.activity;

/** Sets the members of a WebActivity (those of BaseBrowserActivityInjector). */
public final class WebActivityInjector extends BaseBrowserActivityInjector {
}
