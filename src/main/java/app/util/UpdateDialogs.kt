/*
 * Builds AlertDialogs for an activity: text input, plain message, custom view, item lists, an
 * "open this app?" confirmation and a config-driven update prompt. The companion's viewFactory
 * lets other code add a view to several of these dialogs, and the default factory returns null,
 * which adds nothing. The cancelable field, set by makeCancelable, only reaches viewFactory from
 * the message and list dialogs. Every create method returns null for a null activity and leaves
 * showing to the caller, while openActivity and showUpdatePrompt show their dialogs themselves.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.config.AppPreferences
import com.lanmetec.common.R
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class UpdateDialogs {
    private var cancelable = false
    private val logger = TagLogger("update")

    companion object {
        // Takes the activity, a cancelable flag and a second flag that every call here passes as
        // false; a null result means the dialog gets no extra view.
        var viewFactory: (Activity, Boolean, Boolean) -> ViewGroup? = { _, _, _ -> null }
        fun openMarketPage(dialogs: UpdateDialogs, json: JSONObject, activity: Activity, di: DialogInterface, i1: Int) {
            // The store link and the "go_gp" report both use the config's "id" field, so a config
            // without it throws here instead of opening anything.
            dialogs.logger.report("go_gp", json.getString("id"))
            val values = Uri.decode("market://details?id=${json.getString("id")}")
            ShareHelper.instance.openUri(activity, values)
        }

        fun ignoreClick(di: DialogInterface, i1: Int) {
        }

        fun onInputConfirmed(onDone: (String) -> Unit, edit: EditText, di: DialogInterface, i1: Int) {
            onDone(edit.text.toString())
        }

        // infoNew carries the resolved name and icon from the first block to the second; if
        // resolveAppInfo gave null, no dialog is shown.
        fun showOpenDialog(infoNew: Ref.ObjectRef<Pair<String, Drawable?>?>, intent: Intent, host: Activity, activity: Activity) {
            UiDelayRunner.instance.postThenUi({
                val info = AppInfoHelper.instance.resolveAppInfo(intent)
                infoNew.element = info
            }) {
                val appInfo = infoNew.element
                if (appInfo != null) {
                    AppLog.instance.logEvent("openActivity", appInfo.first)
                    val builder = AlertDialog.Builder(host)
                    builder.setTitle("OPEN ${appInfo.first} ?")
                    builder.setIcon(appInfo.second)
                    // Index 0 is "YES": only that choice starts the intent, with
                    // FLAG_ACTIVITY_NEW_TASK added; "NO" just closes the list.
                    val builder3 = builder.setItems(arrayOf("YES", "NO")) { di, i1: Int ->
                        if (i1 == 0) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                        }
                        Unit
                    }
                    val view = viewFactory(activity, false, false)
                    if (view != null) {
                        // setItems returns the same builder, so builder3 and builder are one
                        // object and this view ends up in the dialog created below.
                        builder3.setView(view)
                    }
                    val dialog = builder.create()
                    // Skipping show on a finishing activity avoids attaching a window to an
                    // activity that is going away.
                    if (activity.isFinishing.not()) {
                        dialog.show()
                    }
                }
            }
        }

    }

    /**
     * Returns this so it can be chained; it changes only the flag given to viewFactory, never the
     * dialog's own setCancelable.
     */
    fun makeCancelable(): UpdateDialogs {
        cancelable = true
        return this
    }

    fun openActivity(activity: Activity?, intent: Intent) {
        if (activity == null) return
        try {
            logger.debug { "intentUtils openActivity,$activity, ${intent.`package`} $intent" }
            val infoNew = Ref.ObjectRef<Pair<String, Drawable?>?>()
            activity.runOnUiThread {
                showOpenDialog(infoNew, intent, activity, activity)
            }
        } catch (e: ActivityNotFoundException) {
            AppLog.instance.logWarn { "ActivityNotFoundException" }
        }
    }

    /**
     * The positive button passes the field's current text to onDone; the negative button does
     * nothing beyond closing.
     */
    fun createInputDialog(activity: Activity?, title: String, msg: String, positiveTitle: String, s: String?, onDone: (String) -> Unit): AlertDialog? {
        if (activity != null) {
            val edit = LayoutInflater.from(activity).inflate(R.layout.c, null) as EditText
            edit.setText(s ?: "")
            edit.setTextColor(DisplayUtils.getColorWithAlpha(R.color.d))
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg.ifEmpty { null })
                .setPositiveButton(positiveTitle) { di, i1: Int -> onInputConfirmed(onDone, edit, di, i1) }.setNegativeButton(R.string.a) { di, i1: Int -> ignoreClick(di, i1) }
            // The field is wrapped and shown only when s is non-null; with s null the dialog has
            // no input view.
            if (s != null) {
                val container = LinearLayout(activity)
                container.addView(edit)
                edit.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val padding = DisplayUtils.getDimenF().toInt()
                container.setPadding(padding, padding, padding, padding)
                builder.setView(container)
            }

            return builder.create()
        }
        return null
    }

    fun showUpdatePrompt(activity: Activity?, imageLoader: (ImageView, String) -> Unit) {
        var config = AppPreferences
        val updateInfo = config.cfgApp.getConfigJson().optJSONObject("app_new")
        try {
            val today = System.currentTimeMillis()
            // Milliseconds since the last prompt, turned into seconds: with a stored time of
            // 1000000 and now 1090000 this gives 90, so a gap_second of 60 lets the prompt show. A
            // non-numeric stored time throws and is caught below, so no prompt appears.
            val elapsedSeconds = (today - config.cfgApp.getLastUpdatePromptTime().toLong()) / 1000
            val gapSeconds = updateInfo.optInt("gap_second")
            logger.debug { "showForceUpdate showgap=$elapsedSeconds GAP=$gapSeconds" }
            // only prompt again once the configured gap (in seconds) has passed
            if (elapsedSeconds >= gapSeconds) {
                logger.report("show", "gap=$gapSeconds ,currentGap=$elapsedSeconds")
                // The time is saved before the activity check, so a due prompt with a null
                // activity still restarts the gap.
                config.cfgApp.setLastUpdatePromptTime(System.currentTimeMillis().toString())
                if (activity != null) {
                    val parent = LinearLayout(activity)
                    parent.gravity = Gravity.CENTER
                    parent.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val content = ImageView(activity)
                    parent.addView(content)
                    // The cover image is 75% of the screen width, e.g. 810 px on a 1080 px screen,
                    // with its height following the image.
                    content.layoutParams = LinearLayout.LayoutParams((DisplayUtils.getScreenWidth() * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    content.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    content.adjustViewBounds = true
                    val value: String = updateInfo.optString("cover")
                    imageLoader(content, value)

                    // setCancelable(false) keeps back presses and outside taps from closing it;
                    // only the button, which opens the store page, dismisses it.
                    AlertDialog.Builder(activity).setTitle("${updateInfo.optString("title") ?: ""}")
                        .setMessage("${updateInfo.optString("message") ?: ""}").setView(parent).setCancelable(false).setPositiveButton("${updateInfo.optString("button") ?: ""}") { di, i1: Int ->
                            openMarketPage(this, updateInfo, activity, di, i1)
                        }.create().show()
                }
            }
        } catch (e: Exception) {
            // missing or malformed update config: no prompt
        }
    }

    fun createMessageDialog(activity: Activity?, title: String, msg: String): AlertDialog? {
        if (activity != null) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity).setIcon(R.mipmap.a)
                .setTitle(title)
            builder.setMessage(msg)

            // The field from makeCancelable reaches the message dialog only through viewFactory.
            val view = viewFactory(activity, cancelable, false)
            if (view != null) builder.setView(view)

            return builder.create()
        }
        return null
    }

    /**
     * The cancelable parameter hides the field of the same name, and this is the only method here
     * that calls setCancelable.
     */
    fun createViewDialog(activity: Activity?, view: View?, cancelable: Boolean = true): AlertDialog? {
        if (activity != null) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            if (view != null) builder.setView(view)
            return builder.setCancelable(cancelable).create()
        }
        return null
    }


    fun createSingleChoiceDialog(activity: Activity?, onClick: (Int) -> Unit, arrayList: Array<CharSequence>): AlertDialog? {
        if (activity != null) {
            // which is the index of the tapped entry in arrayList, passed straight to onClick.
            val builder = AlertDialog.Builder(activity).setItems(arrayList) { _, which ->
                onClick(which)
            }
            val view = viewFactory(activity, cancelable, false)
            if (view != null) builder.setView(view)
            return builder.create()
        }
        return null
    }


    /**
     * Works like createSingleChoiceDialog, but takes its items as String varargs.
     */
    fun createArrayDialog(activity: Activity?, onClick: (Int) -> Unit, vararg dd: String): AlertDialog? {
        if (activity != null) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                .setItems(dd) { dialog, which ->
                    onClick(which)
                }
            val view = viewFactory(activity, cancelable, false)
            if (view != null) builder.setView(view)
            return builder.create()
        }
        return null
    }

    fun release(activity: Activity?) {
    }
}
