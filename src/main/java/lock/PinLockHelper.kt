/*
 * Keeps the app lock's PIN in private shared preferences, where a non-empty value means the lock
 * is on. Screens register through runAfterInit, which also starts a lifecycle watcher once per
 * process. The watcher counts resumed activities, clears unlocked when the last one stops and asks
 * for the PIN on the next resume. The unlocked flag, the prompt guard and the listener list are
 * shared process-wide; a correct PIN and every switch of the lock run all listeners again.
 */
package lock

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.config.AppPreferences
import app.util.DisplayUtils
import com.lanmetec.downloader.R
import java.lang.ref.WeakReference

/**
 * The app lock: a PIN of PIN_LENGTH digits, asked for whenever the app comes to the front while
 * the lock is on.
 */
object PinLockHelper {
    const val PIN_LENGTH = 4
    private const val KEY_PIN = "pin"

    /**
     * Cleared when the app goes to the background; set by a correct PIN, a newly set PIN, or
     * runAfterInit while the lock is off.
     */
    private var unlocked = false
    /**
     * Activities between resume and pause; zero at a stop means no screen of the app is in front.
     */
    private var resumedCount = 0
    /**
     * Weak, so a destroyed activity is not held; runAfterInit prompts on the screen already
     * showing.
     */
    private var resumed: WeakReference<Activity>? = null
    /**
     * Stops a second PIN dialog from opening over one already shown.
     */
    private var prompting = false
    private var watching = false
    private val listeners = ArrayList<() -> Unit>()

    private fun prefs(context: Context) = context.getSharedPreferences("pin_lock", Context.MODE_PRIVATE)

    /**
     * A missing key reads as empty, so the lock counts as off.
     */
    fun isEnabled(context: Context): Boolean = prefs(context).getString(KEY_PIN, "").orEmpty().isNotEmpty()

    /**
     * Runs onReady once the app is unlocked (at once while the lock is off), and again each time
     * the lock is switched on or off.
     */
    fun runAfterInit(onReady: () -> Unit) {
        watch(AppPreferences.getApp())
        // Each call adds onReady, even when it also runs at once below.
        listeners.add(onReady)
        // With the lock off, unlocked is set, so switching it on later does not prompt until the
        // app next goes to the background.
        if (unlocked || !isEnabled(AppPreferences.getAppContext())) {
            unlocked = true
            onReady()
        } else {
            // When no activity has resumed yet nothing is asked here; onActivityResumed asks
            // later.
            resumed?.get()?.let { askPin(it) }
        }
    }

    /** Switches the lock: on with a new PIN entered twice, off once the current PIN is given. */
    fun openPinSetting(activity: Activity) {
        if (isEnabled(activity)) {
            inputDialog(activity, DisplayUtils.getResString(R.string.pin_enter)) { pin ->
                if (pin == prefs(activity).getString(KEY_PIN, "")) {
                    prefs(activity).edit().remove(KEY_PIN).apply()
                    notifyChanged()
                } else {
                    toast(activity, R.string.pin_wrong)
                }
            }
            return
        }
        inputDialog(activity, DisplayUtils.getResString(R.string.pin_set)) { pin ->
            if (pin.length != PIN_LENGTH) {
                toast(activity, R.string.pin_length)
                return@inputDialog
            }
            inputDialog(activity, DisplayUtils.getResString(R.string.pin_confirm)) { again ->
                if (again == pin) {
                    prefs(activity).edit().putString(KEY_PIN, pin).apply()
                    // Whoever just set the PIN is not asked for it straight away.
                    unlocked = true
                    notifyChanged()
                } else {
                    toast(activity, R.string.pin_mismatch)
                }
            }
        }
    }

    private fun notifyChanged() {
        // Iterates a copy, so a listener that calls runAfterInit can add to the list during the
        // loop.
        listeners.toList().forEach { it() }
    }

    /** Asks for the PIN until it is given; the app stays unusable meanwhile. */
    private fun askPin(activity: Activity) {
        if (prompting || activity.isFinishing) return
        prompting = true
        inputDialog(activity, DisplayUtils.getResString(R.string.pin_enter), cancelable = false) { pin ->
            prompting = false
            if (pin == prefs(activity).getString(KEY_PIN, "")) {
                unlocked = true
                notifyChanged()
            } else {
                toast(activity, R.string.pin_wrong)
                // A wrong PIN reopens the dialog; being non-cancelable, it leaves no way past.
                askPin(activity)
            }
        }
    }

    /** Locks the app when it goes to the background, and asks for the PIN when it comes back. */
    private fun watch(app: Application) {
        if (watching) return
        watching = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumedCount++
                resumed = WeakReference(activity)
                if (!unlocked && isEnabled(activity)) askPin(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // Floored at zero, e.g. for an activity that resumed before the watcher was
                // registered and then pauses.
                resumedCount = maxOf(0, resumedCount - 1)
            }

            override fun onActivityStopped(activity: Activity) {
                // A rotation stops and recreates the activity; isChangingConfigurations keeps that
                // from relocking.
                if (resumedCount == 0 && !activity.isChangingConfigurations) unlocked = false
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun inputDialog(activity: Activity, title: String, cancelable: Boolean = true, onDone: (String) -> Unit) {
        val edit = EditText(activity).apply {
            // Digits only, shown masked.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(edit)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok) { _, _ -> onDone(edit.text.toString()) }
            .apply { if (cancelable) setNegativeButton(android.R.string.cancel, null) }
            .show()
    }

    private fun toast(context: Context, res: Int) {
        Toast.makeText(context, DisplayUtils.getResString(res), Toast.LENGTH_SHORT).show()
    }
}
