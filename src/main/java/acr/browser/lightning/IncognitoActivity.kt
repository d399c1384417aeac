/*
 * A WebActivity that answers true to isIncognito, so it neither records visits nor saves or
 * restores tabs, and that closes only after any open drawer has shut.
 */
package acr.browser.lightning

import acr.browser.lightning.browser.activity.WebActivity
import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import io.reactivex.Completable

/**
 * The browser without history, cookies or saved tabs.
 */
class IncognitoActivity : WebActivity() {

    override fun isIncognito() = true

    override fun closeActivity() = closeDrawers { finish() }

    override fun updateCookiePreference(): Completable = Completable.fromAction {
        // Turned off again on each resume, through WebActivity.onResume.
        CookieManager.getInstance().setAcceptCookie(false)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context) = Intent(context, IncognitoActivity::class.java)
    }
}
