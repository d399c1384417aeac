/*
 * Loads the URL from UrlHelper.getHomepage through the activity's startUrl on each invocation.
 */
package acr.browser.lightning.browser.activity

import homepage.UrlHelper

class InitHomepageAction(
    private val activity: WebActivity
) : () -> Unit {
    override fun invoke() {
        activity.startUrl(UrlHelper.getHomepage())
    }
}
