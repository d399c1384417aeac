/*
 * Creates the dependency component in onCreate and lets it fill the application's lateinit fields
 * through BrowserApplicationInjector's setters. The order in onCreate matters: logger and
 * buildInfo stay unset until injectBrowserApplication runs, so reading them earlier throws.
 */
package application

import android.app.Application
import app.di.AppModule
import app.di.BrowserComponent
import bookmark.BookmarkRepository
import logging.AppLogger
import preference.PreferenceStore
import threading.TaskScheduler

/**
 * Builds the browser's component at start and keeps it for the activities
 * (Injector.injector).
 */
open class BrowserApplication : Application() {
    lateinit var injector: BrowserComponent
    lateinit var preferenceStore: PreferenceStore
    lateinit var bookmarkRepository: BookmarkRepository
    lateinit var diskScheduler: TaskScheduler
    lateinit var logger: AppLogger
    lateinit var buildInfo: String

    override fun onCreate() {
        super.onCreate()
        injector = BrowserComponent.builder().appModule(AppModule(this)).build() as BrowserComponent
        injector.injectBrowserApplication(this)
        // Reads logger and buildInfo, which the previous line has just set.
        logger.info("browser started, version $buildInfo")
    }
}

/**
 * Has one setter for each lateinit field except injector, which onCreate assigns itself.
 */
object BrowserApplicationInjector {
    @JvmStatic fun injectPreferenceStore(app: BrowserApplication, value: PreferenceStore) { app.preferenceStore = value }
    @JvmStatic fun injectBookmarkRepository(app: BrowserApplication, value: BookmarkRepository) { app.bookmarkRepository = value }
    @JvmStatic fun injectDiskScheduler(app: BrowserApplication, value: TaskScheduler) { app.diskScheduler = value }
    @JvmStatic fun injectLogger(app: BrowserApplication, value: AppLogger) { app.logger = value }
    @JvmStatic fun injectBuildInfo(app: BrowserApplication, value: String) { app.buildInfo = value }
}
