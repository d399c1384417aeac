/*
 * Hooks one tab's web view into the activity: progress is forwarded only for the shown tab, and
 * page permission requests go to a WebPermissionHandler that calls back into this class, as
 * PermissionPrompter, to ask the user and Android.
 */
package web

import acr.browser.lightning.R
import acr.browser.lightning.browser.activity.WebActivity
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.di.Injector
import app.util.PermissionRequester
import app.webpermission.PermissionPrompter
import app.webpermission.WebPermissionHandler
import preference.UserSettings
import prompt.PromptHelper
import session.SessionStore
import threading.TaskScheduler

/**
 * Tells the activity how far the shown tab's page has loaded, and asks the user about a page's
 * camera or microphone request.
 */
class ChromeClient(private val activity: WebActivity) : WebChromeClient(), PermissionPrompter {
    /**
     * One handler per client, so each tab's web view has its own.
     */
    private val permissionHandler = WebPermissionHandler()

    lateinit var sessionStore: SessionStore
    lateinit var userSettings: UserSettings
    lateinit var promptHelper: PromptHelper
    lateinit var databaseScheduler: TaskScheduler

    init {
        Injector.injector(activity).inject(this)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Background tabs keep loading without moving the progress shown for the current tab.
        if (view == activity.getCurrentWebView()) activity.updateProgress(newProgress)
    }

    override fun onPermissionRequest(request: PermissionRequest) = permissionHandler.handlePermissionRequest(request, this)

    /**
     * Asks whether the page's host may use the camera or the microphone; going back denies it.
     */
    override fun promptForHost(host: String, resources: Array<String>, callback: (Boolean) -> Unit) {
        // Known resources become the camera or microphone strings and others are shown raw;
        // joinToString separates them with a comma and a space.
        val names = resources.joinToString {
            when (it) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> activity.getString(R.string.camera)
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> activity.getString(R.string.microphone)
                else -> it
            }
        }
        // Allow answers true; deny and cancel both answer false.
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.permission_request, host))
            .setMessage(names)
            .setPositiveButton(R.string.allow) { _, _ -> callback(true) }
            .setNegativeButton(R.string.deny) { _, _ -> callback(false) }
            .setOnCancelListener { callback(false) }
            .show()
    }

    /**
     * Asks Android for the permissions that are not granted yet.
     */
    override fun requestPermissions(permissions: Set<String>, callback: (Boolean) -> Unit) {
        val requester = PermissionRequester(activity)
        // When everything is already granted, or the set is empty because all() is true for no
        // items, the callback runs at once without asking.
        if (permissions.all { requester.isGranted(it) }) callback(true)
        else requester.requestEachCombined(*permissions.toTypedArray()).subscribe { callback(it.granted) }
    }
}

/**
 * Setters that fill the late-initialised fields, one each.
 */
object ChromeClientInjector {
    @JvmStatic fun injectSessionStore(c: ChromeClient, value: SessionStore) { c.sessionStore = value }
    @JvmStatic fun injectUserSettings(c: ChromeClient, value: UserSettings) { c.userSettings = value }
    @JvmStatic fun injectPromptHelper(c: ChromeClient, value: PromptHelper) { c.promptHelper = value }
    @JvmStatic fun injectDatabaseScheduler(c: ChromeClient, value: TaskScheduler) { c.databaseScheduler = value }
}
