package app.di

import acr.browser.lightning.settings.activity.SettingsActivity
import android.content.Context
import app.base.ThemedActivity
import application.BrowserApplication
import settingsui.ThemedSettingsActivity

object Injector {
    /**
     * The component that the application built at start; activities, views and clients inject
     * themselves from it.
     */
    @JvmStatic
    fun injector(context: Context): BrowserComponent = (context.applicationContext as BrowserApplication).injector
}

/**
 * The themed base injects whatever screen it is: the component's method for that screen's type.
 */
fun BrowserComponent.inject(activity: ThemedActivity) {
    when (activity) {
        is SettingsActivity -> inject(activity)
        is ThemedSettingsActivity -> inject(activity)
    }
}
