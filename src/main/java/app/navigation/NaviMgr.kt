/*
 * Wires the top bar of a fragment-based activity and routes navigation from it. bindViews looks up
 * the title, download and refresh views and hooks the two buttons to openDownloads and
 * refreshHome; titleUpdater then writes to the bound title view. Browser-versus-home state comes
 * from a private flag plus HomePageHolder. navigateTo starts activities, putting an ad step before
 * every target except DownloadingActivity.
 */
package app.navigation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ads.AdManager
import ads2.ServiceProviders
import app.util.DisplayUtils
import app.util.PrefixedLogger
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.GuideViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import downloader.task.FileDownloadTaskMgr
import homepage.UrlHelper
import me.yokeyword.fragmentation.SupportActivity
import text.StringUtils
import ui.result.HistoryEntity
import video.downloader.dvd.BaseDVDFragment
import video.downloader.dvd.DownloadMgrActivity
import video.downloader.dvd.DownloadingActivity
import video.downloader.dvd.R

/**
 * The object keeps references to views of the bound activity in its fields until bindViews
 * replaces them.
 */
@SuppressLint("StaticFieldLeak")
object NaviMgr {

    private val settings by ServiceProviders.getManagerLazy()

    private val logger = PrefixedLogger("NaviMgr")

    /**
     * The view argument is ignored, and because the target is not DownloadingActivity, the ad step
     * runs first.
     */
    fun openDownloads(act: SupportActivity, view: View) {
        navigateTo(act, DownloadMgrActivity::class.java)
    }

    /**
     * A hidden home fragment has its list cleared, while a visible one is reloaded and its banner
     * shown. In both cases an activity implementing HistoryEntity is then sent to the homepage
     * URL.
     */
    fun refreshHome(act: SupportActivity, view: View) {
        HomePageHolder.homeFragment?.let {
            if (!it.isSupportVisible) {
                it.clearList()
            } else {
                HomePageHolder.homeFragment.loadAll()
                HomePageHolder.homeFragment.showBanner()
            }
            if (act is HistoryEntity) {
                act.execUrl(UrlHelper.getHomepage())
            }
        }
    }

    var titleView: TextView? = null
        private set
    private var downloadButton: ImageView? = null
    private var refreshButton: ImageView? = null

    /**
     * Rebinds to the given activity on each call; until it runs, titleView is null and
     * titleUpdater changes nothing.
     */
    fun bindViews(act: SupportActivity) {
        activityProvider = { act }
        titleView = act.findViewById(R.id.t)
        downloadButton = act.findViewById(R.id.e)
        downloadButton?.let {
            it.setOnClickListener { view -> openDownloads(act, view) }
            it.setImageDrawable(
                DisplayUtils.getDrawable(R.drawable.e)
            )
        }


        refreshButton = act.findViewById(R.id.h)
        refreshButton?.let {
            it.setOnClickListener { view -> refreshHome(act, view) }
            it.setImageDrawable(
                DisplayUtils.getDrawable(R.drawable.i)
            )
        }

    }

    private var viewBrowser = false

    /**
     * Both branches show a title that is neither "0" nor missing, and they differ only otherwise:
     * with downloaded files or hideParam set, the title is hidden; else it shows "?". Example:
     * newTitle "0" with no downloads and hideParam false gives a visible "?".
     */
    var titleUpdater = { newTitle: String, hideParam: Boolean ->
        if (FileDownloadTaskMgr.downloadedFiles.isNotEmpty() || hideParam) {
           if (newTitle != "0" && !StringUtils.isMissing(newTitle)) {
                titleView?.text = newTitle
                titleView?.visibility = View.VISIBLE
            } else {
                titleView?.visibility = View.GONE
            }
        } else {
            if (newTitle != "0" && !StringUtils.isMissing(newTitle)) {
                titleView?.text = newTitle
                titleView?.visibility = View.VISIBLE
            } else {
                titleView?.text = "?"
                titleView?.visibility = View.VISIBLE
            }
        }
    }
        private set

    /**
     * True only when the flag is false and the home page is not shown.
     */
    fun isViewBrowser() : Boolean {
        return if (viewBrowser) {
            false
        } else {
            if (HomePageHolder.isShown()) {
                false
            } else {
                true
            }
        }.also {
            logger.logInfo {"isViewBrowser $it"}
        }
    }

    /**
     * Produces nine items in three groups of title, guide and bottom entry; only the first group's
     * title has text.
     */
    fun buildGuideItems(): ArrayList<Any> {
        val items = ArrayList<Any>()
        items.add(TitleViewBinder.TitleItem(DisplayUtils.getResString(R.string.b)))
        items.add(GuideViewBinder.GuideItem("1", DisplayUtils.getResString(R.string.c), R.drawable.a))
        items.add(BottomViewBinder.BottomItem())

        items.add(TitleViewBinder.TitleItem(" "))
        items.add(GuideViewBinder.GuideItem("2", DisplayUtils.getResString(R.string.d), R.drawable.b))
        items.add(BottomViewBinder.BottomItem())

        items.add(TitleViewBinder.TitleItem(" "))
        items.add(GuideViewBinder.GuideItem("3", DisplayUtils.getResString(R.string.e), R.drawable.c))
        items.add(BottomViewBinder.BottomItem())

        return items
    }

    fun resetBrowser(base: BaseDVDFragment) {
        viewBrowser = false
    }

    /**
     * Set by bindViews to return the bound activity; until then it yields null.
     */
    private var activityProvider: () -> SupportActivity? = { null }


    /**
     * A null activity does nothing; for other targets the activity starts only when AdManager runs
     * the callback.
     */
    fun navigateTo(activity: Activity?, activityClass: Class<*>) {
        if (activity != null) {
            if (activityClass == DownloadingActivity::class.java) {
                activity.startActivity(
                    Intent(
                        activity,
                        activityClass
                    )
                )
            } else {
                AdManager.showAdThen("NaviMgr", 2) {
                    activity.startActivity(
                        Intent(
                            activity,
                            activityClass
                        )
                    )
                }
            }
        }
    }


}
