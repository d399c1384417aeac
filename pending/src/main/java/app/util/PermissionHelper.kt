package app.util

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.lanmetec.common.R
import h8.a_2
import h8.b_2

object PermissionHelper {

    /**
     * Chosen once by SDK level. requestPermissions reads indices 0 and 1, so every array needs at
     * least two entries.
     */
    val permissions by lazy {
        when {
            Build.VERSION.SDK_INT >= 33 -> arrayOf(
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES",
            )

            Build.VERSION.SDK_INT >= 30 -> arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )

            else -> arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
            )
        }
    }


    private val logger = TagLogger("PageMain")
    private var helper: b_2? = null
    /**
     * The first activity's helper is cached and reused for all later activities until resetHelper
     * replaces it.
     */
    fun getHelper(activity: FragmentActivity): b_2 {
        if (helper == null) {
            helper = b_2(activity)
        }
        return helper!!
    }

    fun resetHelper(activity: FragmentActivity) {
        helper = b_2(activity)
    }


    private fun onPermissionResult(onGranted: () -> Unit, activity: FragmentActivity, it: a_2) {
        // When b is false and c is false, the dialog sends the user to the app's settings screen.
        // Otherwise its button asks again through requestPermissions.
        if (it.b) {
            logger.event("showGrantSucceed")
            onGranted()
        } else {
            if (!it.c) {
                logger.event("showGrantForbid")
                AlertDialog.Builder(activity).setIcon(R.mipmap.a)
                    .setTitle("Permission request")
                    .setMessage("Download file need storage permission")
                    .setPositiveButton("grant") { di, i -> openAppSettings(activity, di, i) }
                    .create().show()
            } else {
                logger.event("showGrantFail")
                AlertDialog.Builder(activity).setIcon(R.mipmap.a)
                    .setTitle("Permission request")
                    .setMessage("Download file need storage permission")
                    .setPositiveButton("grant") { di, i -> onGrantClicked(activity, onGranted, di, i) }
                    .create().show()
            }
        }
    }

    private fun onGrantClicked(activity: FragmentActivity, onGranted: () -> Unit, di: DialogInterface, i: Int) {
        requestPermissions(activity, onGranted)
    }

    private fun openAppSettings(activity: FragmentActivity, di: DialogInterface, i: Int) {
        logger.event("showGrant_view_setting")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.parse("package:" + activity.packageName))
        activity.startActivity(intent)
    }

    fun hasAllPermissions(activity: FragmentActivity): Boolean {
        // Every entry must pass. Once one fails, && stops further h calls. An empty list counts as
        // all granted.
        var hasAll = true
        permissions.forEach {
            hasAll = hasAll && getHelper(activity).h(it)
        }
        return hasAll
    }

    /**
     * The value returned by the request chain is dropped on purpose.
     */
    @SuppressLint("CheckResult")
    fun requestPermissions(activity: FragmentActivity, onGranted: () -> Unit) {
        if (hasAllPermissions(activity)) {
            onGranted()
        } else {
            logger.event("ShowGrantStart")
            getHelper(activity).n(permissions[0], permissions[1])
                ?.N {
                    onPermissionResult(onGranted, activity, it)
                }
        }
    }

}
