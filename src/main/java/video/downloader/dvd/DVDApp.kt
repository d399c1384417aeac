package video.downloader.dvd

import ads.AdManager
import ads2.AdController
import ads2.DiModule
import ads2.Resolver
import android.content.Context
import android.support.multidex.MultiDex
import base.BaseApplication
import com.velvono.common.ad.AppLovinAdMgr
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.dsl.bind
import org.koin.dsl.module

class DVDApp : BaseApplication() {

  val koinModule = module {

    // resolver backed by the remote_path resource
    single {
      // Ignores key and returns the text of R.string.f before the first "/", or all of it if
      // there is none; split always yields one element.
      object : Resolver {
        override fun lookup(key: String): String {
          val remotePath: String = getString(R.string.f)
          val tokens = remotePath.split("/")
          return tokens.first()
        }
      }
    } bind Resolver::class

    // One ad controller is shared across the app.
    single<AdController> {
      AppLovinAdMgr()
    }
  }

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Must run in attachBaseContext, before any class from a secondary dex is loaded.
    MultiDex.install(this)
  }

  override fun onCreate() {
    // start Koin
    GlobalContext.startKoin {

      // logging level ERROR: koin 3.1.6 times the start at INFO with a kotlin.time call the Kotlin 2 stdlib lacks
      androidLogger(org.koin.core.logger.Level.ERROR)

      // provide context
      androidContext(this@DVDApp)

      // load modules
      modules(DiModule.createModule(), koinModule)
    }
    // enable ad
    AdManager.enableAd()
    super.onCreate()
  }

}
