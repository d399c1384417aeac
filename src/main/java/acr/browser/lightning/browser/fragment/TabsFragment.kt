/*
 * Drawer fragment that lists the browser's open tabs, one row each with a title label and a close
 * button, with the current tab in bold. refresh rebuilds every row from the activity's tab
 * manager, and WebActivity calls it from updateUrl, so a tab switch, a new tab or a URL update
 * redraws the list. Rows exist only while the fragment's view does.
 */
package acr.browser.lightning.browser.fragment

import acr.browser.lightning.R
import acr.browser.lightning.browser.activity.WebActivity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.di.Injector
import preference.UserSettings

/**
 * The tabs drawer: the open tabs, the shown one in bold. A tap shows a tab, its close button
 * closes it.
 */
class TabsFragment : Fragment() {
    lateinit var userSettings: UserSettings
    private var rows: LinearLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Injector.injector(context).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(inflater.context).apply {
            setBackgroundColor(Color.WHITE)
            addView(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; rows = this })
        }

    /**
     * Draws the list once when the view appears; later redraws come from the activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = refresh()

    override fun onDestroyView() {
        rows = null
        super.onDestroyView()
    }

    fun refresh() {
        // Nothing is drawn before onCreateView, after onDestroyView, or when the host is not a
        // WebActivity.
        val list = rows ?: return
        val browser = activity as? WebActivity ?: return
        list.removeAllViews()
        val pad = (12 * resources.displayMetrics.density).toInt()
        browser.tabManager.tabs.forEach { tab ->
            list.addView(LinearLayout(browser).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(TextView(browser).apply {
                    // The label falls back from a non-blank title to the URL, then to the new-tab
                    // string when the tab has neither.
                    text = tab.webView.title?.takeUnless { it.isBlank() } ?: tab.webView.url ?: getString(R.string.new_tab)
                    isSingleLine = true
                    if (tab == browser.tabManager.currentTab) setTypeface(typeface, Typeface.BOLD)
                    setPadding(pad, pad, pad, pad)
                    setOnClickListener {
                        browser.showTab(tab)
                        browser.closeDrawers(null)
                    }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(TextView(browser).apply {
                    setText(R.string.close_tab)
                    setPadding(pad, pad, pad, pad)
                    // closeTab shows whichever tab is then current, or opens an empty one if this
                    // was the last; either path goes through updateUrl, which redraws this list.
                    setOnClickListener { browser.closeTab(tab) }
                })
            })
        }
    }
}

object TabsFragmentInjector {
    @JvmStatic fun injectUserSettings(f: TabsFragment, value: UserSettings) { f.userSettings = value }
}
