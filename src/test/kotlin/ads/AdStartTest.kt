package ads

import ads2.ServiceProviders
import com.velvono.common.ad.AppLovinAdMgr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import video.downloader.dvd.DVDApp

@RunWith(RobolectricTestRunner::class)
class AdStartTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    /** DVDApp's start: the ads2 defaults first, then the app's own module with AppLovin, then enableAd. */
    @Test
    fun startBindsTheLastDeclaredControllerAndEnablesAds() {
        assertTrue(RuntimeEnvironment.getApplication() is DVDApp)
        assertTrue(ServiceProviders.getManagerLazy().value is AppLovinAdMgr)
        assertTrue(AdManager.isAdEnabled())

        // The first run passes count 0 and starts the freeze; a run inside it is skipped.
        assertEquals(0, runThenFreezeCounted("test") { it })
        assertNull(runThenFreezeCounted("test") { it })
        assertEquals(1, runThenFreezeCounted("test", 0) { it })
    }
}
