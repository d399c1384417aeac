/*
 * Lets a PreferenceActivity use AppCompat by sending its content views, action bar, toolbar, menu
 * inflater, title and lifecycle callbacks to an AppCompatDelegate. The delegate is created at the
 * start of onCreate, so any overridden member that touches it earlier would fail on the
 * uninitialized lateinit. Open and close transition animations are also applied here, on creation
 * and when the activity is finishing.
 */
package app.base

import acr.browser.lightning.R
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceActivity
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar

// 通过 AppCompatDelegate 为 PreferenceActivity 提供 AppCompat 支持
abstract class DelegatePreferenceActivity : PreferenceActivity() {
    /**
     * Assigned in onCreate; every delegating override depends on it being set first.
     */
    lateinit var delegate: AppCompatDelegate

    fun supportActionBar(): ActionBar? {
        return delegate.supportActionBar
    }

    override fun addContentView(view: View, params: ViewGroup.LayoutParams) {
        delegate.addContentView(view, params)
    }

    fun setToolbar(toolbar: Toolbar?) {
        delegate.setSupportActionBar(toolbar)
    }

    override fun getMenuInflater(): MenuInflater {
        return delegate.menuInflater
    }

    override fun invalidateOptionsMenu() = delegate.invalidateOptionsMenu()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The delegate is created and its view factory installed before super.onCreate, so that
        // views inflated during creation go through AppCompat's factory.
        delegate = AppCompatDelegate.create(this, null)
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
        delegate.installViewFactory()
        delegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The close animation applies only when the activity is truly finishing, not when it is
        // merely paused in the background.
        if (isFinishing()) {
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        delegate.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        super.onPostResume()
        delegate.onPostResume()
    }

    override fun onStop() {
        super.onStop()
        delegate.onStop()
    }

    override fun onTitleChanged(title: CharSequence, color: Int) {
        super.onTitleChanged(title, color)
        delegate.setTitle(title)
    }

    /**
     * All setContentView variants go through the delegate so that it places the content inside its
     * own decor, where the toolbar lives.
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        delegate.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        delegate.setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        delegate.setContentView(view, params)
    }
}
