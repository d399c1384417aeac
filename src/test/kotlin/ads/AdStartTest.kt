package ads

import ads2.AdController
import ads2.DiModule
import ads2.ServiceProviders
import com.velvono.common.ad.AppLovinAdMgr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.logger.Level
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdStartTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    /** DVDApp's start: the ads2 defaults first, then the app's own module with AppLovin. */
    @Test
    fun startBindsTheLastDeclaredControllerAndEnablesAds() {
        GlobalContext.startKoin {
            androidLogger(Level.ERROR)
            androidContext(RuntimeEnvironment.getApplication())
            modules(DiModule.createModule(), module { single<AdController> { AppLovinAdMgr() } })
        }
        assertTrue(ServiceProviders.getManagerLazy().value is AppLovinAdMgr)
        // Within the first hour and before enableAd, ads stay off; enableAd turns them on.
        assertFalse(AdManager.isAdEnabled())
        AdManager.enableAd()
        assertTrue(AdManager.isAdEnabled())

        // The first run passes count 0 and starts the freeze; a run inside it is skipped.
        assertEquals(0, runThenFreezeCounted("test") { it })
        assertNull(runThenFreezeCounted("test") { it })
        assertEquals(1, runThenFreezeCounted("test", 0) { it })
    }
}
