package app.di

import android.content.Context
import application.BrowserApplication

object AdConfigSource {
    /**
     * The component that the application built at start; activities, views and clients inject
     * themselves from it.
     */
    @JvmStatic
    fun injector(context: Context): BrowserComponent = (context.applicationContext as BrowserApplication).injector
}
