/*
 * Records the user's theme id when the activity is created and recreates the activity if that id
 * has changed by the time it resumes.
 */
package app.base

import android.os.Bundle
import app.di.Injector
import app.di.inject
import preference.UserSettings

abstract class ThemedActivity : DelegatePreferenceActivity() {
    var savedTheme = 0

    lateinit var userPreferences : UserSettings

    fun applyTheme() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to happen first, because userPreferences is lateinit and is read on the
        // very next line.
        Injector.injector(this).inject(this)
        savedTheme = userPreferences.themeId()
        super.onCreate(savedInstanceState)
        applyTheme()
    }

    override fun onResume() {
        super.onResume()
        applyTheme()
        // 主题已改变时重建界面
        if (userPreferences.themeId() != savedTheme) {
            recreate()
        }
    }
}
