/*
 * Turns the AppModule's Application into the values the browser's services are built from:
 * preference names and files, system services, resources, thread schedulers, a logger, an HTTP
 * client with its cache rule, and the app's version name. Every value is read from
 * module.application or built as a new object. RequestFactoryFactory is the one factory that takes
 * another Provider, so the CacheControl provider has to exist before it. None of these providers
 * caches, so each get() fetches or builds again, and any sharing depends on how the component
 * holds them.
 */
package app.di

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import http.RequestFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Provider
import logging.AppLogger
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import threading.TaskScheduler
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

// The factories of what AppModule provides: create(...) gives a Provider for the component to
// cache, provideX(module) gives a fresh value each call.

/**
 * The default preferences file, which the settings screens write too.
 */
class PreferencesNameFactory(private val module: AppModule) : Provider<String> {
    /**
     * For example, a package a.b gives the name a.b_preferences.
     */
    override fun get() = module.application.packageName + "_preferences"
    companion object { @JvmStatic fun create(module: AppModule) = PreferencesNameFactory(module) }
}

/**
 * Opens one of the application's preferences files by name.
 */
class PreferencesFileFactory(private val module: AppModule) : Provider<(String) -> SharedPreferences> {
    /**
     * get() returns a function, not a file, so the caller chooses the name. Each call of the
     * function goes to getSharedPreferences, and MODE_PRIVATE keeps the file to this app.
     */
    override fun get(): (String) -> SharedPreferences = { module.application.getSharedPreferences(it, Context.MODE_PRIVATE) }
    companion object { @JvmStatic fun create(module: AppModule) = PreferencesFileFactory(module) }
}

/**
 * The browser's own preferences file, apart from the user's settings.
 */
class PreferenceStoreSourceFactory(private val module: AppModule) : Provider<SharedPreferences> {
    /**
     * The fixed name browser_store keeps this store apart from the file named by
     * PreferencesNameFactory.
     */
    override fun get(): SharedPreferences = module.application.getSharedPreferences("browser_store", Context.MODE_PRIVATE)
    companion object { @JvmStatic fun create(module: AppModule) = PreferenceStoreSourceFactory(module) }
}

/**
 * The Context handed out is the Application itself, never an activity, so holders can keep it
 * across screens.
 */
class ContextFactory(private val module: AppModule) : Provider<Context> {
    override fun get() = provideContext(module)
    companion object {
        @JvmStatic fun create(module: AppModule) = ContextFactory(module)
        @JvmStatic fun provideContext(module: AppModule): Context = module.application
    }
}

class ManagerServiceFactory(private val module: AppModule) : Provider<DownloadManager> {
    override fun get() = provideManagerService(module)
    companion object {
        @JvmStatic fun create(module: AppModule) = ManagerServiceFactory(module)
        @JvmStatic fun provideManagerService(module: AppModule): DownloadManager =
            module.application.getSystemService(DownloadManager::class.java)
    }
}

/**
 * One thread means tasks given to this scheduler run one at a time, in order. Each get() makes a
 * new executor and therefore a new thread.
 */
object DiskSchedulerFactory {
    @JvmStatic fun create(module: AppModule) = Provider { TaskScheduler(Schedulers.from(Executors.newSingleThreadExecutor())) }
}

object NetworkSchedulerFactory {
    /**
     * Four threads let up to four network tasks run at once.
     */
    @JvmStatic fun create(module: AppModule) = Provider { TaskScheduler(Schedulers.from(Executors.newFixedThreadPool(4))) }
}

/**
 * Database work is also serialised, but on a thread separate from disk work.
 */
object DatabaseSchedulerFactory {
    @JvmStatic fun create(module: AppModule) = Provider { TaskScheduler(Schedulers.from(Executors.newSingleThreadExecutor())) }
}

/**
 * Work scheduled here runs on the Android main thread, where views may be touched.
 */
object MainSchedulerFactory {
    @JvmStatic fun create(module: AppModule) = Provider { TaskScheduler(AndroidSchedulers.mainThread()) }
}

/**
 * The logger is tagged with the package name.
 */
object LoggerFactory {
    @JvmStatic fun create(module: AppModule) = Provider { AppLogger(module.application.packageName) }
}

object OkHttpClientFactory {
    @JvmStatic fun create(module: AppModule) = Provider { OkHttpClient() }
}

/**
 * Requests built with this rule accept a cached response that is up to one day stale.
 */
object CacheControlFactory {
    @JvmStatic fun create(module: AppModule) = Provider { CacheControl.Builder().maxStale(1, TimeUnit.DAYS).build() }
}

/**
 * Each get() builds a new RequestFactory around a CacheControl taken from the given provider at
 * that moment.
 */
object RequestFactoryFactory {
    @JvmStatic fun create(module: AppModule, cacheControl: Provider<CacheControl>) = Provider { RequestFactory(cacheControl.get()) }
}

/**
 * From here on, each object exposes only provideX: a plain lookup on the Application with no
 * Provider wrapper.
 */
object ResolverFactory {
    @JvmStatic fun provideResolver(module: AppModule): ContentResolver = module.application.contentResolver
}

object PackageServiceFactory {
    @JvmStatic fun providePackageService(module: AppModule): PackageManager = module.application.packageManager
}

object ResourcesFactory {
    @JvmStatic fun provideResources(module: AppModule): Resources = module.application.resources
}

object AssetSourceFactory {
    @JvmStatic fun provideAssetSource(module: AppModule): AssetManager = module.application.assets
}

object ConnectivityServiceFactory {
    @JvmStatic fun provideConnectivityService(module: AppModule): ConnectivityManager =
        module.application.getSystemService(ConnectivityManager::class.java)
}

object InputServiceFactory {
    @JvmStatic fun provideInputService(module: AppModule): InputMethodManager =
        module.application.getSystemService(InputMethodManager::class.java)
}

object NotificationServiceFactory {
    @JvmStatic fun provideNotificationService(module: AppModule): NotificationManager =
        module.application.getSystemService(NotificationManager::class.java)
}

object DisplayServiceFactory {
    @JvmStatic fun provideDisplayService(module: AppModule): WindowManager =
        module.application.getSystemService(WindowManager::class.java)
}

/**
 * When the package info has no versionName, an empty string is returned.
 */
object BuildInfoFactory {
    /**
     * The app's version name, as the package manager reports it.
     */
    @JvmStatic fun provideBuildInfo(module: AppModule): String =
        module.application.packageManager.getPackageInfo(module.application.packageName, 0).versionName ?: ""
}
