/*
 * Shows one rating dialog at a time, built from a single inflated view that is reused on every
 * show. show sets the isShowing guard and posts showDialog to the UI thread; showDialog resets the
 * view, wires the listeners and shows the dialog. Each button dismisses it, and the dismiss
 * listener reports the stored score through onRate. The rating and score live in Ref holders
 * shared by the listener closures.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.config.AppPreferences
import com.lanmetec.common.R
import kotlin.jvm.internal.Ref

object RatingDialog {
    /**
     * True from show until a button or dismissal clears it; calls to show in that time are
     * ignored.
     */
    private var isShowing = false
    /**
     * Inflated once with the app context and reused, so it can still be attached to the previous
     * dialog.
     */
    val rateView: View by lazy {
        LayoutInflater.from(
            AppPreferences.getAppContext()
        ).inflate(R.layout.a, null)
    }

    @SuppressLint("SetTextI18n")
    fun show(activity: Activity, onRate: (Int, String?) -> Unit) {
        if (isShowing) return
        this.isShowing = true
        activity?.runOnUiThread {
            showDialog(activity, onRate) // 在主线程中执行
        }
    }

    private fun showDialog(
        activity: Activity,
        onRate: (Int, String?) -> Unit
    ) {
        AppLog.logInfo { "FIVE STAR SHOW START" }
        rateView.also {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        val rateLayout = rateView
        val submitBtn = rateLayout.findViewById<TextView>(R.id.c)
        val nothankBtn = rateLayout.findViewById<TextView>(R.id.b)
        val closeBtn = rateLayout.findViewById<TextView>(R.id.d)
        val ratingBar = rateLayout.findViewById<RatingBar>(R.id.g)
        // The reused view keeps its last state, so the rating and button text are reset and submit
        // stays disabled until a rating change.
        submitBtn.text = "0/5\n "
        ratingBar.rating = 0f
        submitBtn.isEnabled = false
        val currentRating = Ref.FloatRef()
        ratingBar.setOnRatingBarChangeListener { bar, rating, fromUser ->
            onRatingChanged(submitBtn, currentRating, bar, rating, fromUser)
        }
        val infoImage = rateLayout.findViewById<ImageView>(R.id.a)
        infoImage.setImageDrawable(
            DisplayUtils.getDrawable(R.drawable.b, R.color.c, 0, 0, true)
        )
        // Stays 0 unless submit sets it, so Later, No thanks and Close all report 0.
        val rateScore = Ref.IntRef()
        val dialog =
            UpdateDialogs().createViewDialog(
                activity, // 使用提供的 Activity 上下文
                rateLayout,
                false
            )
        if (dialog != null) {
            submitBtn.setOnClickListener { view ->
                onSubmitClick(currentRating, rateScore, dialog, view)
            }
            infoImage.setOnClickListener { view ->
                onLaterClick(dialog, view)
            }
            nothankBtn.setOnClickListener { view ->
                onNoThanksClick(dialog, view)
            }
            closeBtn.setOnClickListener { view ->
                onCloseClick(dialog, view)
            }
            dialog.setOnDismissListener { di ->
                onDialogDismiss(onRate, rateScore, di)
            }
            dialog.show()
            AppLog.logInfo { "FIVE STAR SHOW EN" }
        }
    }

    private fun onRatingChanged(
        submitBtn: TextView,
        currentRating: Ref.FloatRef,
        ratingBar: RatingBar,
        rating: Float,
        fromUser: Boolean
    ) {
        AppLog.logInfo { "five Start rating $rating" }
        submitBtn.isEnabled = true
        currentRating.element = rating
        // The rating is truncated for display, e.g. 3.5 shows as "3/5".
        submitBtn.text = "${rating.toInt()}/5" + "\n" + DisplayUtils.getResString(
            R.string.b
        )
    }

    private fun onSubmitClick(
        currentRating: Ref.FloatRef,
        rateScore: Ref.IntRef,
        dialog: AlertDialog,
        view: View
    ) {
        // The float rating is compared with the configured minimum, default 5; with min 4, a
        // rating of 4.5 opens the Play Store and 3 shows a toast.
        val minrate = AppPreferences.getConfigString("min_rating", "5").toInt()
        if (currentRating.element >= minrate) {
            ShareHelper.openPlayStore(view.context)
        } else{
            Toast.makeText(view.context, "Thank You For Rate US", Toast.LENGTH_SHORT).show()
        }
        // Set before dismiss, because dismiss fires onDialogDismiss, which reads this score.
        rateScore.element = currentRating.element.toInt()
        AppPreferences.getCfgApp().setRateUs(true)
        dialog.dismiss()
        isShowing = false
    }

    /**
     * Leaves the rate flag untouched, unlike submit and No thanks.
     */
    private fun onLaterClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        isShowing = false
    }

    private fun onNoThanksClick(dialog: AlertDialog, view: View) {
        AppPreferences.getCfgApp().setRateUs(true)
        dialog.dismiss()
        isShowing = false
    }

    private fun onCloseClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        isShowing = false
    }

    /**
     * Runs on every dismissal path; the second onRate argument is always null.
     */
    private fun onDialogDismiss(onRate: (Int, String?) -> Unit, rateScore: Ref.IntRef, di: DialogInterface) {
        onRate(rateScore.element, null)
        isShowing = false
        AppLog.logInfo { "FIVE STAR DISMISS" }
    }
}
