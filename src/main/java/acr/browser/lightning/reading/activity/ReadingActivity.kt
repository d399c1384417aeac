package acr.browser.lightning.reading.activity

import androidx.appcompat.app.AppCompatActivity
import preference.UserSettings
import threading.TaskScheduler

/**
 * Reading mode: the main text of a page.
 */
class ReadingActivity : AppCompatActivity() {
    lateinit var userSettings: UserSettings
    lateinit var networkScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler
}

object ReadingActivityInjector {
    @JvmStatic fun injectUserSettings(a: ReadingActivity, value: UserSettings) { a.userSettings = value }
    @JvmStatic fun injectNetworkScheduler(a: ReadingActivity, value: TaskScheduler) { a.networkScheduler = value }
    @JvmStatic fun injectMainScheduler(a: ReadingActivity, value: TaskScheduler) { a.mainScheduler = value }
}
